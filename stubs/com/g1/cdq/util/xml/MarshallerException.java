// Stand-in for the Spectrum platform's XML utilities.
package com.g1.cdq.util.xml;

public class MarshallerException extends Exception {
}
