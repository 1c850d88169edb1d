/*
 * One notification row, plus a check flag that lives only in the UI and holds the delete
 * selection.
 */
package rti.business;

public class NotificationRecord
{
	public int notif_id;
	public String notif_date;
	public String notif_header;
	public String notif_story;
	public int notif_read;
	
	public boolean check;
	
	public NotificationRecord()
	{
		notif_id = 0;
		notif_date = "";
		notif_header = "";
		notif_story = "";
		notif_read = 0;
		
		check = false;
	}
}
