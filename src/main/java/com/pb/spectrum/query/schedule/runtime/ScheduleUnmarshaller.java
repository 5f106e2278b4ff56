/*
 * Turns a lowercased schedule XML document into a ScheduleCondition holding start date, end date,
 * interval, repeat count and a cron expression. Unless recurrence gives an explicit
 * cronexpression, the cron expression is built from six fields: seconds, minutes, hours, day of
 * month, month and day of week. It uses "?" for an unused day field and "l", "#" and "w" for day
 * conditions. Every lookup is an absolute XPath evaluated through a fresh XPath object.
 */
package com.pb.spectrum.query.schedule.runtime;

import com.g1.cdq.util.xml.DocumentNamespaceContext;
import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.api.scheduling.ScheduleCondition;

import java.util.Calendar;
import java.util.Date;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An unmarshaller for reading the Schedule document into ScheduleCondition.
 *
 */
class ScheduleUnmarshaller {
    ScheduleCondition unmarshall(final Node rootNode) throws MarshallerException {

        ScheduleCondition info = new ScheduleCondition();

        // Index 0 is seconds, 1 minutes, 2 hours, 3 day of month, 4 month, 5 day of week. Seconds,
        // minutes and hours default to "0"; non-numeric text makes parseInt throw
        // NumberFormatException.
        String[] cron_exp = new String[]{
            getText(getNode(rootNode, "/schedule/starttime/second"), "0"),
            getText(getNode(rootNode, "/schedule/starttime/minute"), "0"), null, null, null, null
        };
        int min = Integer.parseInt(cron_exp[1]);
        cron_exp[2] = getText(getNode(rootNode, "/schedule/starttime/hour"),"0");
        int hour = Integer.parseInt(cron_exp[2]);

        // The start time may also be given as a long value
        Node startTime = getNode(rootNode, "/schedule/starttime");
        Calendar time = null;
        // When the whole text of starttime is numeric, it is read as epoch milliseconds in the JVM
        // default time zone. It then replaces the second, minute and hour fields.
        if (hasText(startTime) && StringUtils.isNumeric(startTime.getTextContent().trim())) {
            time = Calendar.getInstance();
            time.setTime(new Date(Long.valueOf(startTime.getTextContent().trim())));
            cron_exp[0] = String.valueOf(time.get(Calendar.SECOND));
            cron_exp[1] = String.valueOf(time.get(Calendar.MINUTE));
            cron_exp[2] = String.valueOf(time.get(Calendar.HOUR_OF_DAY));
            min = time.get(Calendar.MINUTE);
            hour = time.get(Calendar.HOUR_OF_DAY);
        }

        Node startDate = getNode(rootNode, "/schedule/range/startdate");
        // startCal starts at the current time, so with no start date the month used below is the
        // current month.
        Calendar startCal = Calendar.getInstance();
        if (hasText(startDate) && StringUtils.isNumeric(startDate.getTextContent().trim())) {
            startCal.setTime(new Date(Long.valueOf(startDate.getTextContent().trim())));
            // With a millisecond start time, the start date keeps its day but takes that hour and
            // minute with zero seconds.
            if (time != null)
                startCal.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DATE), hour, min, 0);
            info.setStartDate(startCal.getTime());
        }
        // Calendar months are zero-based, so January is 0.
        int month = startCal.get(Calendar.MONTH);

        Node endDate = getNode(rootNode, "/schedule/range/enddate");
        if (hasText(endDate) && StringUtils.isNumeric(endDate.getTextContent().trim())) {
            info.setEndDate(new Date(Long.valueOf(endDate.getTextContent().trim())));
        }

        // An absent or empty interval element gives -1.
        info.setInterval(getIntValue(rootNode, "/schedule/interval", -1));

        Node repeatCount = getNode(rootNode, "/schedule/range/repeatcount");
        if (hasText(repeatCount))
            info.setRepeatCount(Integer.parseInt(repeatCount.getTextContent()));
        else
            info.setRepeatCount(-1);

        Node recurrence = getNode(rootNode, "/schedule/recurrence");
        // No interval and an empty or missing recurrence makes the schedule one-shot with repeat
        // count 1; otherwise an absent repeat count stays -1.
        if (info.getInterval() == -1 && (recurrence == null || !recurrence.hasChildNodes())) {
            info.setRepeatCount(1);
        }

        // An explicit cronexpression is used as given, and none of the fields below are built.
        String cronExpression = getText(getNode(rootNode, "/schedule/recurrence/cronexpression"));
        if (cronExpression == null) {
            String nthHour = getText(getNode(rootNode, "/schedule/recurrence/nth_hour"));
            if (nthHour != null) {
                // Reducing the hour keeps the series aligned with the start hour. Example: hour 14
                // and nth_hour 5 give "4/5", which fires at 4, 9, 14 and 19.
                hour = hour % Integer.parseInt(nthHour);
                cron_exp[2] = (hour != -1 ? hour : "*") + "/" + nthHour;
            }
            String nthMinute = getText(getNode(rootNode, "/schedule/recurrence/nth_minute"));
            // A minute step also sets hours to "*". Example: minute 40 and nth_minute 15 give
            // "10/15 *" in the minute and hour fields.
            if (nthMinute != null) {
                min = min % Integer.parseInt(nthMinute);
                cron_exp[1] = (min != -1 ? min : "*") + "/" + nthMinute;
                cron_exp[2] = "*";
            }

            String cond = getText(getNode(rootNode, "/schedule/recurrence/condition"));
            if (cond != null) {
                // A word matches when the condition text is a suffix of it, so "first" or "st"
                // gives 1. Text that matches no word is kept unchanged.
                if ("first".endsWith(cond)) {
                    cond = "1";
                } else if ("second".endsWith(cond)) {
                    cond = "2";
                } else if ("third".endsWith(cond)) {
                    cond = "3";
                } else if ("fourth".endsWith(cond)) {
                    cond = "4";
                } else if ("last".endsWith(cond)) {
                    cond = "l";
                }
            }

            String nthMonth = getText(getNode(rootNode, "/schedule/recurrence/nth_month"));

            String nthDay = getText(getNode(rootNode, "/schedule/recurrence/nth_day"));
            if (nthDay != null) {
                nthDay = (nthMonth == null ? "*/" : "") + nthDay;
                nthMonth = nthMonth == null ? "1" : nthMonth;
            }

            if (nthDay == null) {
                // Listed days are joined with commas, e.g. days 2, 4 and 6 give "2,4,6". If there
                // are no days, nthDay stays empty, which later becomes "*".
                NodeList days = getNodes(rootNode, "/schedule/recurrence/days/day");
                nthDay = "";
                if (days != null) {
                    for (int x = 0; x < days.getLength(); x++) {
                        String day = getText(days.item(x), null);
                        if (day != null) {
                            // weekdays replace any listed days
                            if ("w".equals(day)) {
                                nthDay = nthMonth != null ? day : "2-6";
                                break;
                            }
                            nthDay += day + ",";
                        }
                    }
                    if (nthDay.endsWith(","))
                        nthDay = nthDay.substring(0, nthDay.length() - 1);
                }
            }

            // The zero-based start month becomes a one-based offset within the step. Example:
            // August (7) with nth_month 3 gives 7 % 3 + 1 = 2, so "2/3" fires in months 2, 5, 8
            // and 11.
            if (nthMonth != null && !"1".equals(nthMonth)) {
                month = (month % Integer.parseInt(nthMonth) + 1);
                cron_exp[4] = (month != -1 ? month : "*") + "/" + nthMonth;
            } else {
                cron_exp[4] = "*";
            }

            // A "w" day goes to day of month with the condition before it, e.g. "lw". A "l"
            // condition follows the day in day of week, e.g. "6l". Any other condition becomes
            // "day#n", e.g. day 6 with "second" gives "6#2".
            if (cond != null) {
                if ("w".equals(nthDay))
                    cron_exp[3] = cond + nthDay;
                else if ("l".equals(cond))
                    cron_exp[5] = nthDay + cond;
                else
                    cron_exp[5] = nthDay + "#" + cond;
            } else {
                // Without a condition, the day value goes to day of month when a month step exists
                // and to day of week otherwise.
                if (nthMonth != null)
                    cron_exp[3] = nthDay;
                else
                    cron_exp[5] = nthDay;
            }

            // The day field that was not filled becomes "?".
            if (cron_exp[3] == null)
                cron_exp[3] = "?";
            if (cron_exp[5] == null)
                cron_exp[5] = "?";
            
            // Example: a daily run at 9:30 with no steps, days or condition builds "0 30 9 ? * *",
            // because the empty day-of-week value turns into "*".
            cronExpression = getCronExpression(cron_exp);
        }

        // Any cron expression, given or built, is kept only when recurrence has child nodes;
        // otherwise it is null.
        if (recurrence != null && recurrence.hasChildNodes())
            info.setCronExpression(cronExpression);
        else
            info.setCronExpression(null);

        return info;
    }

    /**
     * Joins the fields with single spaces and writes "*" for any null or blank field.
     */
    private static String getCronExpression(String[] cron_exp) {
        String ret = "";
        for (String s : cron_exp) {
            if (s != null && s.trim().length() > 0)
                ret += s.trim();
            else
                ret += "*";
            ret += " ";
        }
        return ret.trim();
    }

    /**
     * Returns null for a null node or no match, and wraps XPath errors in RuntimeException. The
     * paths start with "/", so they are evaluated from the document root.
     */
    private Node getNode(final Node node, final String path) {
        try {
            if (node == null)
                return null;
            XPathFactory xPathfactory = XPathFactory.newInstance();
            XPath xpath = xPathfactory.newXPath();
            xpath.setNamespaceContext(new DocumentNamespaceContext(node
                    .getOwnerDocument()));
            return (Node) xpath.evaluate(path, node, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
    }

    private NodeList getNodes(final Node node, final String path) {
        try {
            if(node == null)
                return null;
            XPathFactory xPathfactory = XPathFactory.newInstance();
            XPath xpath = xPathfactory.newXPath();
            xpath.setNamespaceContext(new DocumentNamespaceContext(node
                    .getOwnerDocument()));
            return (NodeList) xpath.evaluate(path, node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
    }

    private static String getText(final Node node){
        return getText(node, null);
    }

    /**
     * Returns the untrimmed text. Empty text becomes null only when no default is given.
     */
    private String getNodeValue(final Node parent, final String expression, final String defaultValue) {
        String value = defaultValue;
        if(parent!= null){
            Node node = getNode(parent, expression);
            value = (node==null?defaultValue:node.getTextContent());
            if(value!=null && value.length()==0 && defaultValue==null)
                value = null;
        }
        return value;
    }

    private String getNodeValue(final Node parent, final String expression) {
        return getNodeValue(parent, expression, null);
    }

    /**
     * Trims the text before parsing, and falls back to the default when the element is missing or
     * empty.
     */
    private int getIntValue(final Node parent, final String expression, int defaultValue) {
        int value = defaultValue;
        String text = getNodeValue(parent, expression);
        if(text != null)
            value = Integer.parseInt(text.trim());
        return value;
    }

    /**
     * Trimmed text, or the default when the node is null or contains only whitespace.
     */
    private static String getText(final Node node, final String def) {
        return hasText(node)?node.getTextContent().trim():def;
    }

    private static boolean hasText(final Node node) {
        return node != null && node.getTextContent() != null && node.getTextContent().trim().length() > 0;
    }
}
