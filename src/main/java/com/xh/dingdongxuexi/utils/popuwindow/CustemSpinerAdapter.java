/*
 * Ties AbstractSpinerAdapter to CustemObject items; the constructor only passes the context up.
 */
package com.xh.dingdongxuexi.utils.popuwindow;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {

    public CustemSpinerAdapter(Context context) {
        super(context);
    }

}
