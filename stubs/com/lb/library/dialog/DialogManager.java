// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.dialog;

public class DialogManager {

    public static void dismissAll() {
        DialogUtil.dismissAll();
    }
}
