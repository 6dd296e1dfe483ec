/*
 * Receives the position of a row whose modify switch was turned on.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

public interface CooprateAuthorityChangeListener {
    public void cooprateAuthorityChange(int position);
}
