/*
 * Holds a cron expression string, counts of minutes, hours, days and months, a condition string
 * and a nested Days object, written by JAXB in propOrder under a recurrence element. The count
 * fields carry underscore XML names such as nth_minute. Equality and hashing cover all seven
 * fields, and Days is compared through its own list-based equals.
 */
package com.pb.spectrum.query.schedule.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "cronExpression",
        "nthMinute",
        "nthHour",
        "condition",
        "nthDay",
        "nthMonth",
        "days"
})
@XmlRootElement(name = "recurrence")
public class Recurrence implements Serializable {
    // Every field is a reference type, so each may be null when its element is missing from the
    // XML, and this class does not check which combination is set.
    protected String cronExpression;
    // The XML spelling comes from these annotation names rather than the Java field names, so
    // changing an annotation name changes what is read and written.
    @XmlElement(name = "nth_minute")
    protected Integer nthMinute;
    @XmlElement(name = "nth_hour")
    protected Integer nthHour;
    protected String condition;
    @XmlElement(name = "nth_day")
    protected Integer nthDay;
    @XmlElement(name = "nth_month")
    protected Integer nthMonth;
    // Compared and hashed through Days' own methods, so two recurrences match only if their day
    // lists hold the same strings in the same order.
    protected Days days;

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String value) {
        this.cronExpression = value;
    }

    public Integer getNthMinute() {
        return nthMinute;
    }

    public void setNthMinute(Integer value) {
        this.nthMinute = value;
    }

    public Integer getNthHour() {
        return nthHour;
    }

    public void setNthHour(Integer value) {
        this.nthHour = value;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String value) {
        this.condition = value;
    }

    public Integer getNthDay() {
        return nthDay;
    }

    public void setNthDay(Integer value) {
        this.nthDay = value;
    }

    public Integer getNthMonth() {
        return nthMonth;
    }

    public void setNthMonth(Integer value) {
        this.nthMonth = value;
    }

    public Days getDays() {
        return days;
    }

    public void setDays(Days value) {
        this.days = value;
    }

    @Override
    public int hashCode() {
        // Uses seed 7 and multiplier 47: each of the seven fields folds in as 47 times the running
        // hash plus the field's hash, with null adding 0.
        int hash = 7;
        hash = 47 * hash + Objects.hashCode(this.cronExpression);
        hash = 47 * hash + Objects.hashCode(this.nthMinute);
        hash = 47 * hash + Objects.hashCode(this.nthHour);
        hash = 47 * hash + Objects.hashCode(this.condition);
        hash = 47 * hash + Objects.hashCode(this.nthDay);
        hash = 47 * hash + Objects.hashCode(this.nthMonth);
        hash = 47 * hash + Objects.hashCode(this.days);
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
        final Recurrence other = (Recurrence) obj;
        // Fields are compared in propOrder and the first mismatch returns false. cronExpression
        // and condition compare as exact, case-sensitive strings.
        if (!Objects.equals(this.cronExpression, other.cronExpression)) {
            return false;
        }
        if (!Objects.equals(this.nthMinute, other.nthMinute)) {
            return false;
        }
        if (!Objects.equals(this.nthHour, other.nthHour)) {
            return false;
        }
        if (!Objects.equals(this.condition, other.condition)) {
            return false;
        }
        if (!Objects.equals(this.nthDay, other.nthDay)) {
            return false;
        }
        if (!Objects.equals(this.nthMonth, other.nthMonth)) {
            return false;
        }
        return Objects.equals(this.days, other.days);
    }
}
