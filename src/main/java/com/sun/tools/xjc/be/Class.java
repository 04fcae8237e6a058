/*
 * Adds a public void marshal(Marshaller m) method that throws IOException to the given class,
 * declares a local XMLWriter w taken from m.writer(), and lets the element emit the marshalling
 * statements into that body.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.DefinedClass;
import com.sun.tools.xjc.gen.Method;
import com.sun.tools.xjc.gen.Type;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBClass;

public class Class {
        
    public Element element = new Element();
    public Context context;
    public XBClass xbClass;
    
    public Class() {
    }
    
    public void genMarshal(DefinedClass outerClass) {
        
        // mode 1 is public, as returned by Context.mode()
        Method m = 
            outerClass.method(
                1,
                Type.VOID,
                "marshal");
        
        Var marshaller = 
            m.param(
                outerClass._import("javax.xml.bind", "Marshaller"),
                "m");
        
        m._throws(outerClass._import(com.sun.tools.xjc.gen.Package.IO, "IOException"));
        
        Block marshalBody = m.body();
        
        Var writer = 
            marshalBody.decl(
                outerClass._import("javax.xml.marshal", "XMLWriter"),
                "w",
                com.sun.tools.xjc.gen.Expr.invoke(marshaller, "writer"));

        // The element writes into the method body using m and w; the final-block argument is null
        // for this top-level call.
        element.genMarshal(marshalBody, null, marshaller, writer);     
    }
}
