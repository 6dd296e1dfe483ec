/*
 * Empty class that carries no data; only its type tells it apart.
 */
package net.telvonix.ycfd.service.event;

public class FinishEvent {
}
