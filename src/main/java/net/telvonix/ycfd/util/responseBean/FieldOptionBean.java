/*
 * Response whose fields array holds one list of name/value pairs per slot.
 */
package net.telvonix.ycfd.util.responseBean;

import java.util.ArrayList;

public class FieldOptionBean {
    public ArrayList<NameValueBean> fields[];
}
