package com.pb.spectrum.query.schedule.entities;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry passed to JAXBContext.newInstance by Schedule.serialize; its create methods tell the
 * context which classes to bind.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Both names sit in the empty namespace, matching the unqualified elements of the entity
     * classes.
     */
    private final static QName _Condition_QNAME = new QName("", "condition");
    private final static QName _Day_QNAME = new QName("", "day");

    public ObjectFactory() {
    }

    /**
     *
     * @return
     *     returns the StartTime
     */
    public StartTime createStartTime() {
        return new StartTime();
    }

    /**
     *
     * @return
     *     returns the Schedule
     */
    public Schedule createSchedule() {
        return new Schedule();
    }

    /**
     *
     * @return
     *     returns the Range
     */
    public Range createRange() {
        return new Range();
    }

    /**
     *
     * @return
     *     returns the Recurrence
     */
    public Recurrence createRecurrence() {
        return new Recurrence();
    }

    /**
     *
     * @return
     *     returns the Days
     */
    public Days createDays() {
        return new Days();
    }

    /**
     *
     * @param value
     * @return
     *     returns the JAXBElement<String>
     */
    @XmlElementDecl(namespace = "", name = "condition")
    public JAXBElement<String> createCondition(String value) {
        // A null scope declares condition as a global element rather than one local to a class.
        return new JAXBElement< String >(_Condition_QNAME, String.class, null, value);
    }

    /**
     *
     * @param value
     * @return
     *     returns the JAXBElement<Byte>
     */
    @XmlElementDecl(namespace = "", name = "day")
    public JAXBElement<Byte> createDay(Byte value) {
        return new JAXBElement< Byte >(_Day_QNAME, Byte.class, null, value);
    }
}
