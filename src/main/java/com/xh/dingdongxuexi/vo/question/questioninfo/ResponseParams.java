/*
 * Mutable holder that groups two lists: ProBlemList entries and ProBlemAnwersList answer entries.
 * Nothing links the answers to the problems or checks either list, and each list stays null until
 * its setter runs.
 */
package com.xh.dingdongxuexi.vo.question.questioninfo;

import java.util.List;

public class ResponseParams {
    private List<ProBlemList> problemList;
    private List<ProBlemAnwersList> problemAnwersList;

    public List<ProBlemList> getProblemList() {
        return problemList;
    }

    public void setProblemList(List<ProBlemList> problemList) {
        this.problemList = problemList;
    }

    public List<ProBlemAnwersList> getProblemAnwersList() {
        return problemAnwersList;
    }

    public void setProblemAnwersList(List<ProBlemAnwersList> problemAnwersList) {
        this.problemAnwersList = problemAnwersList;
    }
}
