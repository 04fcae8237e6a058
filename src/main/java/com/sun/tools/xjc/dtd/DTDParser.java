/*
 * Parses a DTD file into the DTD model and, through parse, into a validated DTDX. parseDTD
 * connects a fresh DTDHandler to a Parser over the file, and that handler reads this parser's
 * flattening and canonicalizing flags during element callbacks. parse turns on both flags,
 * converts the result and validates it, so schema errors surface as the declared exceptions.
 */
package com.sun.tools.xjc.dtd;

import com.sun.tools.xjc.dtd.parser.DTDParseException;
import com.sun.tools.xjc.dtd.parser.InputSource;
import com.sun.tools.xjc.dtd.parser.Parser;
import com.sun.tools.xjc.dtd.parser.Resolver;
import com.sun.tools.xjc.dtdx.DTDX;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.CycleException;
import javax.xml.bind.DuplicateIdentifierException;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.MissingIdentifierException;
import javax.xml.bind.UndefinedIdentifierException;

public class DTDParser {

    public DTDParser() {
        flattening  =   false;
        canonicalizing  =   false;
    }

    public static DTDX parse(File file) throws DTDParseException, IOException, CycleException, DuplicateIdentifierException, MissingAttributeException, MissingContentException, MissingIdentifierException, UndefinedIdentifierException {
        DTDParser dtdparser1 = new DTDParser();
        dtdparser1.setFlattening(true);
        dtdparser1.setCanonicalizing(true);
        // The flags must be set before parseDTD, because the handler reads them as each element is
        // declared.
        DTD dtd = dtdparser1.parseDTD(file);
        DTDX dtdx = dtd.convert();
        // Validation runs on the converted DTDX, not on the raw DTD.
        dtdx.validate();
        return dtdx;
    }

    public boolean isCanonicalizing() {
        return canonicalizing;
    }

    public boolean isFlattening() {
        return flattening;
    }

    public DTD parseDTD(File file)
        throws IOException
    {
        InputSource inputsource = Resolver.createInputSource(file);
        DTDHandler dtdhandler = new DTDHandler(this);
        Parser parser = new Parser();
        parser.setDtdHandler(dtdhandler);
        parser.parse(inputsource);
        return dtdhandler.dtd();
    }

    public void setCanonicalizing(boolean flag) {
        canonicalizing  =   flag;
    }

    public void setFlattening(boolean flag) {
        flattening  =   flag;
    }

    public boolean flattening  =   false;
    public boolean canonicalizing  =   false;
}
