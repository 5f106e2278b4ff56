/*
 * Holds a start date, an optional repeat count and an end date, which JAXB writes in that order
 * under a range element. Both dates go through LongValueDateAdapter as epoch-millisecond text.
 */
package com.pb.spectrum.query.schedule.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "startDate",
        "repeatCount",
        "endDate"
})
@XmlRootElement(name = "range")
public class Range implements Serializable {
    @XmlJavaTypeAdapter(LongValueDateAdapter.class)
    protected Date startDate;
    // As a boxed Integer this stays null when the element is absent, instead of defaulting to
    // zero.
    protected Integer repeatCount;
    @XmlJavaTypeAdapter(LongValueDateAdapter.class)
    protected Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date value) {
        this.startDate = value;
    }

    public Integer getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(Integer value) {
        this.repeatCount = value;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date value) {
        this.endDate = value;
    }

    @Override
    public int hashCode() {
        // Each field folds in as 37 times the running hash plus the field's hash, and a null field
        // adds 0. With all three fields null the result is 3*37*37*37 = 151959.
        int hash = 3;
        hash = 37 * hash + Objects.hashCode(this.startDate);
        hash = 37 * hash + Objects.hashCode(this.repeatCount);
        hash = 37 * hash + Objects.hashCode(this.endDate);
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
        final Range other = (Range) obj;
        // Fields are compared in order and the first difference returns false. Date equality
        // compares millisecond values, so two dates match only to the exact millisecond.
        if (!Objects.equals(this.startDate, other.startDate)) {
            return false;
        }
        if (!Objects.equals(this.repeatCount, other.repeatCount)) {
            return false;
        }
        return Objects.equals(this.endDate, other.endDate);
    }
}
