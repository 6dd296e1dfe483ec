/*
 * Plain holder for one event comment: its number, time, author, text and a ThreeInfo list.
 */
package net.telvonix.ycfd.entity;

import java.util.ArrayList;

public class EventCommentEntity {

	 public String commentno;
	 public String commentDate;//评论时间
	 public String commentUsername;//评论人
	 public String commentDsc;//评论内容
	 public ArrayList<ThreeInfo> starComment;
}
