/*
 * One search result: a code and a name, both empty until set.
 */
package rti.business;

public class SearchRecord
{
	public String code;
	public String name;
	
	public SearchRecord()
	{
		code = "";
		name = "";
	}
}
