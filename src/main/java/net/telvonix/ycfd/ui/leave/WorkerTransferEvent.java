/*
 * Wraps a list of SortUser entries in one object, keeping the list reference as given.
 */
package net.telvonix.ycfd.ui.leave;

import java.util.List;

import net.telvonix.ycfd.entity.SortUser;

public class WorkerTransferEvent {
    public List<SortUser> users;

    public WorkerTransferEvent(List<SortUser> users) {
        this.users = users;
    }
}
