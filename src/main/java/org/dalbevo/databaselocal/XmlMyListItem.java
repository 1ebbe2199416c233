/*
 * One entry of a list kept in an XML file: a rating criterion, or the ratings of one stock.
 */
package org.dalbevo.databaselocal;

public class XmlMyListItem {

    public String Description;
    public String Criteria;
    public String Unit;
    public String Comments;
    public Integer Id;
    public String Ticker;
    public String Exchange;
    public String Rating;
}
