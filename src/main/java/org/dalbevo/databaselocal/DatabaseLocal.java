/*
 * Reads and writes the user's lists as XML files in the user directory.
 */
package org.dalbevo.databaselocal;

import java.io.File;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import org.openide.modules.Places;

public class DatabaseLocal {

    /**
     * A file that does not exist yet reads as an empty list.
     */
    public XmlMyList readMyListFromXML(String fileName) {
        File file = new File(Places.getUserDirectory(), fileName);
        XmlMyList list;
        try {
            list = file.exists() ? (XmlMyList) context().createUnmarshaller().unmarshal(file) : new XmlMyList();
        } catch (JAXBException ex) {
            throw new IllegalStateException("Cannot read " + file, ex);
        }
        list.fileName = fileName;
        return list;
    }

    public void writeMyListToXML(XmlMyList list) {
        File file = new File(Places.getUserDirectory(), list.fileName);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try {
            Marshaller marshaller = context().createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(list, file);
        } catch (JAXBException ex) {
            throw new IllegalStateException("Cannot write " + file, ex);
        }
    }

    private static JAXBContext context;

    /** Built once: a JAXB context is costly, and every save reads or writes a list. */
    private static synchronized JAXBContext context() throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(XmlMyList.class);
        }
        return context;
    }
}
