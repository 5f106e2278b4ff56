/*
 * Holds an hour, a minute and an optional second, written in minute, hour, second order under a
 * startTime element. Equality and hashing use all three.
 */
package com.pb.spectrum.query.schedule.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "minute",
        "hour",
        "second"
})
@XmlRootElement(name = "startTime")
public class StartTime implements Serializable {
    // As primitives, a missing minute or hour element reads as 0 and cannot be told apart from an
    // explicit 0, while second stays null when absent.
    protected int minute;
    protected int hour;
    protected Integer second;

    public int getMinute() {
        return minute;
    }

    public void setMinute(int value) {
        this.minute = value;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int value) {
        this.hour = value;
    }

    public Integer getSecond() {
        return second;
    }

    public void setSecond(Integer value) {
        this.second = value;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // The ints are added directly. With hour 0, minute 0 and second null the hash is
        // 7*47*47*47 = 726761.
        hash = 47 * hash + this.minute;
        hash = 47 * hash + this.hour;
        hash = 47 * hash + Objects.hashCode(this.second);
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
        final StartTime other = (StartTime) obj;
        if (this.minute != other.minute) {
            return false;
        }
        if (this.hour != other.hour) {
            return false;
        }
        return Objects.equals(this.second, other.second);
    }
}
