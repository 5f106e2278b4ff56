/*
 * Root of the schedule model: a start time, a Range, a Recurrence and an interval. Static methods
 * turn a Schedule into indented XML text and parse such text back. serialize names the root
 * element explicitly through a JAXBElement. deserialize parses with its own SAX reader that has
 * external entities and external DTD loading turned off. Each call builds a fresh JAXBContext, so
 * nothing is shared between calls.
 */
package com.pb.spectrum.query.schedule.entities;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Objects;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "startTime",
        "range",
        "recurrence",
        "interval"
})
@XmlRootElement()
public class Schedule implements Serializable {
    // Matches the root name JAXB derives from the class name Schedule, so deserialize accepts what
    // serialize writes.
    private static final String SCHEDULE_ROOT_TAG = "schedule";
    // Written as epoch-millisecond text, so a non-numeric value in the XML reads back as null
    // rather than failing.
    @XmlJavaTypeAdapter(LongValueDateAdapter.class)
    protected Date startTime;
    protected Range range;
    protected Recurrence recurrence;
    protected Integer interval;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date value) {
        this.startTime = value;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range value) {
        this.range = value;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(Recurrence value) {
        this.recurrence = value;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer value) {
        this.interval = value;
    }

    public static String serialize(Schedule schedule) throws JAXBException {
        StringWriter writer = new StringWriter();
        // ObjectFactory's registry makes Schedule and the other entity classes known to this
        // context.
        JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
        JAXBElement<Schedule> toWrite = new JAXBElement<Schedule>(new QName(SCHEDULE_ROOT_TAG), Schedule.class, schedule);
        Marshaller marshaller = context.createMarshaller();
        // The output is a Java string rather than bytes, so this encoding only appears in the XML
        // declaration.
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-16");
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(toWrite, writer);
        return writer.toString();
    }

    public static Schedule deserialize(String scheduleXML) throws JAXBException {
        // Built from Schedule.class alone, and JAXB reaches Range, Recurrence and Days through its
        // fields.
        JAXBContext context = JAXBContext.newInstance(Schedule.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        // parse through a reader that does not resolve external entities or DTDs
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // JAXB needs namespace-aware SAX events to match elements when reading from a SAXSource.
        parserFactory.setNamespaceAware(true);
        try {
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This is a Xerces feature name. A parser that does not recognise a feature throws a
            // SAXException here, which the catch turns into a JAXBException.
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader reader = parserFactory.newSAXParser().getXMLReader();
            // The cast assumes the root maps to Schedule. A document whose root is another known
            // element, such as range, would fail with ClassCastException.
            return (Schedule) unmarshaller.unmarshal(new SAXSource(reader, new InputSource(new StringReader(scheduleXML))));
        } catch (ParserConfigurationException | SAXException e) {
            // Wrapping means callers handle a single checked exception type for both parsing and
            // binding failures.
            throw new JAXBException(e);
        }
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + Objects.hashCode(this.startTime);
        hash = 53 * hash + Objects.hashCode(this.range);
        hash = 53 * hash + Objects.hashCode(this.recurrence);
        hash = 53 * hash + Objects.hashCode(this.interval);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Schedule other = (Schedule) obj;
        if (!Objects.equals(this.startTime, other.startTime)) {
            return false;
        }
        if (!Objects.equals(this.range, other.range)) {
            return false;
        }
        if (!Objects.equals(this.recurrence, other.recurrence)) {
            return false;
        }
        return Objects.equals(this.interval, other.interval);
    }
}
