/*
 * Converts dates to and from their millisecond count since the epoch, written as a decimal string.
 */
package com.pb.spectrum.query.schedule.entities;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang3.StringUtils;

public final class LongValueDateAdapter extends XmlAdapter<String,Date> {

    @Override
    public String marshal(Date d) throws Exception {
        if (d==null) {
            return null;
        }
        return String.valueOf(d.getTime());
    }

    @Override
    public Date unmarshal(String d) throws Exception {
        // A string with a minus sign or a decimal point yields null, while too many digits for a
        // long still throw NumberFormatException.
        if (d==null || !StringUtils.isNumeric(d)) {
            return null;
        }
        return new Date(Long.valueOf(d));
    }
}
