/*
 * Constants shared by list-editing screens: result code 11, three string keys, and codes 1 to 3
 * for Add, Edit and Delete.
 */
package com.britevik.common;

public final class ListModify {
    //请求码
    public final static int RESULT_EDIT_LIST = 11;
    // 关键词
    public static final String TYPE = "TYPE";
    public final static String DATA = "DATA";
    public final static String ID = "ID";

    public static final int Add = 1;
    public static final int Edit = 2;
    public static final int Delete = 3;


}
