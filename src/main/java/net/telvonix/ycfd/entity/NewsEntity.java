/*
 * Holds one news item as public strings; equals compares only id, so id must be set before
 * comparing.
 */
package net.telvonix.ycfd.entity;

public class NewsEntity {
	public String id;
	public String title;
	public String date;
	public String content;
	public String url;
	public String nimgaddr = "";

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NewsEntity that = (NewsEntity) o;

		return id.equals(that.id);

	}
}
