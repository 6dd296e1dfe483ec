/*
 * Holds a named item's task total, done and undone counts as strings.
 */
package net.telvonix.ycfd.entity;

public class EventSeachHistorySpecialEntity {

 public String no;
 public String name;
 public String total;// 任务总数目
 public String done;// 已完成数目
 public String undone;// 未完成数目
}
