/*
 * Serializable holder for one report entry, passed between activities as an Intent extra.
 */
package net.telvonix.ycfd.ui.jsmodule;

import java.io.Serializable;

public class InfoBean implements Serializable{
	public String rpdsc ; 
	public String rpurl ; 
	public String rpstatus ; 
	public String imgurl ; 
	public String rptid ; 
}
