/*
 * Generic contract that turns a source of type S into a result of type T.
 */
package com.cydavia.module.feed;

import java.io.IOException;

import org.xml.sax.SAXException;

public interface Parser<T, S> {

    T parse(S stream) throws IOException, SAXException;
}
