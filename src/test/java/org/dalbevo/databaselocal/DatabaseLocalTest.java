/*
 * Checks DatabaseLocal against a user directory that does not exist yet. A missing file must read
 * as an empty list with no MaxId, and after one write the same file must read back MaxId and the
 * item's fields.
 */
package org.dalbevo.databaselocal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseLocalTest {

    @Test
    void aNewUserDirectoryReadsEmptyAndIsCreatedOnTheFirstWrite(@TempDir Path parent) {
        // The user directory points at a subfolder that is not there yet, so the write has to
        // create it; the property is set before DatabaseLocal is first used.
        System.setProperty("netbeans.user", parent.resolve("userdir").toString());
        DatabaseLocal db = new DatabaseLocal();
        XmlMyList list = db.readMyListFromXML("ratingcategory.xml");
        assertTrue(list.Item.isEmpty());
        assertNull(list.MaxId);

        XmlMyListItem item = new XmlMyListItem();
        item.Description = "Growth";
        item.Id = 3;
        list.Item.add(item);
        list.MaxId = 3;
        db.writeMyListToXML(list);
        XmlMyList read = db.readMyListFromXML("ratingcategory.xml");
        assertEquals(3, read.MaxId);
        assertEquals("Growth", read.Item.get(0).Description);
        assertEquals(3, read.Item.get(0).Id);
    }
}
