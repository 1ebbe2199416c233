/*
 * A list kept in an XML file of the user directory.
 */
package org.dalbevo.databaselocal;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class XmlMyList {

    public Integer MaxId;
    public List<XmlMyListItem> Item = new ArrayList<>();

    /** The file in the user directory that the list was read from and is written to. */
    String fileName;
}
