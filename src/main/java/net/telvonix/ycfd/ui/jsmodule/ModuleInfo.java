package net.telvonix.ycfd.ui.jsmodule;

import java.util.ArrayList;

/**
 * Response of "getRepsInfo": repsInfo is read only when result is "success", otherwise message is
 * shown.
 */
public class ModuleInfo {
	public String result ;
	public ArrayList<InfoBean> repsInfo ;
	public String message ;
}
