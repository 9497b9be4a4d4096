package com.xh.dingdongxuexi.utils.scanner;

/**
 * Encapsulates the source of a scan.
 */
enum IntentSource {

    /**
     * Barcode Scanner
     */
    NATIVE_APP_INTENT,

    /**
     * A product search "lookup anything" link.
     */
    PRODUCT_SEARCH_LINK,

    /**
     * An unknown source for the barcode, which came from a HTTP-based Barcode Scanner API.
     */
    ZXING_LINK,

    /**
     * Used in cases where the source does not make sense, such as for a manual entry
     * (where no scan happens at all).
     */
    NONE
}
