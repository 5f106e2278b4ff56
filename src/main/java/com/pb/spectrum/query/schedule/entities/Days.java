/*
 * Holds a list of day strings that JAXB reads and writes as repeated day elements under a days
 * root element, with equality and hashing based on that list alone.
 */
package com.pb.spectrum.query.schedule.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "day"
})
@XmlRootElement(name = "days")
public class Days implements Serializable {
    @XmlElement(required = true)
    protected List<String> day;

    // The list is created on first call, so callers always get a non-null list they can add to;
    // JAXB fills the field directly through field access.
    public List<String> getDay() {
        if (day == null) {
            day = new ArrayList<String>();
        }
        return this.day;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 79 * hash + Objects.hashCode(this.day);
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
        final Days other = (Days) obj;
        // A null list and an empty list are not equal, so calling getDay alone can change whether
        // two otherwise alike Days objects compare equal.
        return Objects.equals(this.day, other.day);
    }
}
