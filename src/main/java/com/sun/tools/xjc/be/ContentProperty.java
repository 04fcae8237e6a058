/*
 * Generates, into the enclosing generated class, the Java code that marshals, unmarshals,
 * validates and prints one property whose content is described by a content expression. The
 * integer property kind chosen by the superclass picks the storage shape. Kind 0 is a single value
 * paired with a generated boolean flag. Kind 2 is a single reference tested against null. Kinds 1
 * and 3 are indexed arrays. Kind 4 is a list read through an iterator and wrapped by
 * PredicatedLists. Each gen method appends statements to the Block it is given, using the backing
 * field, flag field and predicate members set up by Property.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.Array;
import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.Cast;
import com.sun.tools.xjc.gen.CatchBlock;
import com.sun.tools.xjc.gen.Conditional;
import com.sun.tools.xjc.gen.DefinedClass;
import com.sun.tools.xjc.gen.Expr;
import com.sun.tools.xjc.gen.Expression;
import com.sun.tools.xjc.gen.FieldRef;
import com.sun.tools.xjc.gen.Invocation;
import com.sun.tools.xjc.gen.Op;
import com.sun.tools.xjc.gen.TryBlock;
import com.sun.tools.xjc.gen.Type;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBChoice;
import com.sun.tools.xjc.xjb.XBContentExpr;
import com.sun.tools.xjc.xjb.XBElementRef;
import com.sun.tools.xjc.xjb.XBSequence;

import java.util.HashSet;
import java.util.List;

import support.lang.text.util.ScannerHelper;

/**
 * Each generator switches on propertyKind; any kind outside 0 to 4 makes the marshal, unmarshal
 * and validate generators throw UnexpectedKindException instead of emitting code.
 */
public class ContentProperty extends Property {
    /**
     * The content expression this property was built from, also walked by collectElementNames to
     * find the element names that keep a repeat loop going.
     */
    public XBContentExpr contentExpr;
    /**
     * Derived from contentExpr and queried for required, repeatable, mixed, empty and the pcdata
     * type to choose which code shape each generator emits.
     */
    public ContentType contentType;

    /**
     * Wires extra generated members onto the outer class before any gen method runs, because the
     * generated marshal, unmarshal and validate code refers to them.
     */
    public ContentProperty(Context context, XBContentExpr contentExpr) {
        super(context);
        this.contentExpr = contentExpr;
        this.contentType = new ContentType(contentExpr);
        DefinedClass cls = context.outerClass();
        // Kind 0 has no null to test, so a boolean field named from the property name tracks
        // whether a value was set, for example "has_item" for property name "item"; it starts
        // false.
        if (this.propertyKind == 0) {
            this.valueSet = cls.field(4, Type.BOOLEAN, ScannerHelper.newBuilder("has_").append(this.propertyName).toString());
            this.valueSet.init(Expr.lit(false));
        }
        // Kind 4 initialises the backing field at declaration to
        // PredicatedLists.createInvalidating(this, new predicate instance, new ArrayList()), so a
        // freshly built object holds an empty list rather than null.
        if (this.propertyKind == 4) {
            com.sun.tools.xjc.gen.Class clsPredicatedLists = cls._import("javax.xml.bind", "PredicatedLists");
            com.sun.tools.xjc.gen.Class clsArrayList = cls._import(com.sun.tools.xjc.gen.Package.UTIL, "ArrayList");
            this.backingField.init(Expr.invoke(clsPredicatedLists, "createInvalidating").arg(Expr.ref("this")).arg(Expr._new(this.predicateClass)).arg(Expr._new(clsArrayList)));
        }
    }

    /**
     * Collects the ids of all element references reachable through sequences and choices.
     */
    public final HashSet collectElementNames(XBContentExpr expr, HashSet names) {
        // Sequences and choices recurse into each child, skipping null or empty contents; element
        // references add their name id; any other expression adds nothing. The same set is passed
        // down and returned, so duplicate names collapse into one entry.
        if (expr instanceof XBSequence) {
            if (((XBSequence)expr).contents() != null && ((XBSequence)expr).contents().size() > 0) {
                for (XBContentExpr e : (List<XBContentExpr>) ((XBSequence)expr).contents()) {
                    // The recursive call fills and returns this same set, so addAll only re-adds
                    // entries already present.
                    names.addAll(this.collectElementNames(e, names));
                }
            }
        } else if (expr instanceof XBChoice) {
            if (((XBChoice)expr).contents() != null && ((XBChoice)expr).contents().size() > 0) {
                for (XBContentExpr e : (List<XBContentExpr>) ((XBChoice)expr).contents()) {
                    names.addAll(this.collectElementNames(e, names));
                }
            }
        } else if (expr instanceof XBElementRef) {
            names.add(((XBElementRef)expr).name().id());
        }
        // Returns the caller's set, so passing a new HashSet yields just the names found under
        // expr.
        return names;
    }

    /**
     * Emits code that writes the stored value or values to output: pcdata content goes out as a
     * named leaf when context.flag is set, or as bare chars otherwise, while any other content is
     * handed to context.marshal. Optional content is wrapped in a presence test chosen by kind.
     */
    @Override
    public void genMarshal(Block body, Block block2, Var context, Var output) {
        Block target;
        switch (this.propertyKind) {
            case 2: {
                // The null guard is skipped only when the content is required and the context is
                // mixed; in every other case a null field writes nothing.
                target = !(this.contentType.isRequired() && this.context.mixed) ? body._if(Op.ne(this.backingField, Expr._null()))._then() : body;
                if (this.contentType.isType("pcdata")) {
                    // Each pcdata branch breaks straight after emitting, so the marshal fallback
                    // below it only runs for non-pcdata content.
                    if (this.context.flag) {
                        target.invoke(output, "leaf").arg(Expr.lit(this.context.name())).arg(Fragment.print(this.context, this.backingField));
                        break;
                    }
                    target.invoke(output, "chars").arg(Fragment.print(this.context, this.backingField));
                    break;
                }
                target.invoke(context, "marshal").arg(this.backingField);
                break;
            }
            case 1:
            case 3: {
                // For optional arrays, kind 1 tests the generated flag while kind 3 tests for
                // null; required arrays are iterated without a guard.
                target = !this.contentType.isRequired() ? body._if(this.propertyKind == 1 ? this.valueSet : Op.ne(this.backingField, Expr._null()))._then() : body;
                // Fragment.iterate opens a loop over the backing field using the name "i", which
                // the body then reads as an index into the array.
                Block loopBody = Fragment.iterate(this.context, target, this.backingField, "i");
                FieldRef index = Expr.ref("i");
                if (this.contentType.isType("pcdata")) {
                    if (this.context.flag) {
                        loopBody.invoke(output, "leaf").arg(Expr.lit(this.context.name())).arg(Fragment.print(this.context, Expr.component(this.backingField, index)));
                        break;
                    }
                    loopBody.invoke(output, "chars").arg(Fragment.print(this.context, Expr.component(this.backingField, index)));
                    break;
                }
                loopBody.invoke(context, "marshal").arg(Expr.component(this.backingField, index));
                break;
            }
            case 4: {
                // Optional lists are skipped when size() is 0, so an empty list emits nothing at
                // all.
                target = !this.contentType.isRequired() ? body._if(Op.gt(Expr.invoke(this.backingField, "size"), Expr.lit(0)))._then() : body;
                Block loopBody = Fragment.iterate(this.context, target, this.backingField, "i");
                if (this.contentType.isType("pcdata")) {
                    // For kind 4, "i" is an iterator, so each loop pass calls next() exactly once
                    // and casts the item to the property's value type before printing.
                    Cast item = Expr.cast(this.context.type(), Expr.invoke(Expr.ref("i"), "next"));
                    if (this.context.flag) {
                        loopBody.invoke(output, "leaf").arg(Expr.lit(this.context.name())).arg(Fragment.print(this.context, item));
                        break;
                    }
                    loopBody.invoke(output, "chars").arg(Fragment.print(this.context, item));
                    break;
                }
                // Non-pcdata list items are cast to MarshallableObject, because the iterator only
                // yields plain objects and context.marshal is invoked on that type.
                com.sun.tools.xjc.gen.Class clsMarshallableObject = this.context.outerClass()._import("javax.xml.bind", "MarshallableObject");
                Invocation next = Expr.invoke(Expr.ref("i"), "next");
                loopBody.invoke(context, "marshal").arg(Expr.cast(clsMarshallableObject, next));
                break;
            }
            case 0: {
                // Kind 0 is always guarded by its flag, even when required, because the field has
                // no null state to show absence.
                target = body._if(this.valueSet)._then();
                if (this.context.flag) {
                    target.invoke(output, "leaf").arg(Expr.lit(this.context.name())).arg(Fragment.print(this.context, this.backingField));
                    break;
                }
                target.invoke(output, "chars").arg(Fragment.print(this.context, this.backingField));
                break;
            }
            // Reached for any kind other than 0 to 4.
            default: {
                throw new UnexpectedKindException(this.propertyKind);
            }
        }
    }

    /**
     * Emits a " name=" label for guarded kinds and delegates the value text to the superclass
     * inside the same block, so an absent value prints neither label nor value.
     */
    @Override
    public void genToString(Block body, Var toStringImpl) {
        this.context.outerClass();
        Block target = body;
        // Kinds 1 and 3 get no guard and no label here; the superclass output is appended to the
        // unguarded body.
        if (this.propertyKind != 3 && this.propertyKind != 1) {
            // Inside this branch only kinds 0, 2 and 4 remain, so kind 0 tests the flag and kinds
            // 2 and 4 test for non-null; for a context named "price" the label appended is "
            // price=".
            target = body._if(this.propertyKind == 0 || this.propertyKind == 1 ? this.valueSet : Op.ne(this.backingField, Expr._null()))._then();
            target.invoke(toStringImpl, "append").arg(Expr.lit(ScannerHelper.newBuilder(" ").append(this.context.name()).append("=").toString()));
        }
        // Runs on the guarded block when one was made, so the value text sits under the same
        // presence test as its label.
        super.genToString(target, toStringImpl);
    }

    /**
     * Emits code that reads this property from the scanner and stores it in the backing field.
     * Mixed content takes a separate path; otherwise each kind collects items and assigns the
     * field only after reading finishes. Parse failures surface as ConversionException carrying
     * the element or binding name.
     */
    @Override
    public void genUnmarshal(Block body, Block block2, Var scanner, Var context, Var parseContext) {
        // Mixed content interleaves character data and elements, which the per-kind readers below
        // cannot handle, so it is delegated and nothing else is emitted.
        if (this.contentType.isMixed()) {
            this.genUnmarshalMixed(body, block2, scanner, context, parseContext);
            return;
        }
        DefinedClass cls = this.context.outerClass();
        switch (this.propertyKind) {
            case 3:
            case 1: {
                Block block3 = body.block();
                // Items are first gathered in a local ArrayList "l" and converted to an array once
                // reading ends, since the array length is only known then.
                Var acItems = block3.decl(cls._import(com.sun.tools.xjc.gen.Package.UTIL, "List"), "l", Expr._new(cls._import(com.sun.tools.xjc.gen.Package.UTIL, "ArrayList")));
                HashSet fragment = null;
                Block flow = block3;
                // A repeat loop is only emitted when the content or the context is repeatable;
                // otherwise the body below is read at most once.
                if (this.contentType.isRepeatable() || this.context.repeatable) {
                    fragment = this.collectElementNames(this.contentExpr, new HashSet());
                    // loop while the scanner is at the start of any of the content's elements
                    Expression set;
                    // With no element names found, the loop tests atStart() with no name; one name
                    // gives atStart(name); more names are joined with ||, for example {a, b} gives
                    // atStart("a") || atStart("b") in HashSet iteration order.
                    if (fragment.size() == 0) {
                        set = Expr.invoke(scanner, "atStart");
                    } else if (fragment.size() == 1) {
                        String[] names = (String[]) fragment.toArray(new String[0]);
                        set = Expr.invoke(scanner, "atStart").arg(Expr.lit(names[0]));
                    } else {
                        String[] names = (String[]) fragment.toArray(new String[0]);
                        set = Expr.invoke(scanner, "atStart").arg(Expr.lit(names[0]));
                        for (int n = 1; n < names.length; ++n) {
                            set = Op.cor(set, Expr.invoke(scanner, "atStart").arg(Expr.lit(names[n])));
                        }
                    }
                    // From here on flow is the loop body, so the item-reading statements below
                    // repeat for each matching start tag.
                    flow = block3._while(set).body();
                }
                Conditional then = null;
                Block blk = flow;
                // Optional non-mixed content with no collected names is guarded on the context's
                // own name, and blk becomes the then branch that receives the reading code.
                if (!this.contentType.isRequired() && !this.context.mixed) {
                    if (fragment == null || fragment.size() == 0) {
                        then = flow._if(Expr.invoke(scanner, "atStart").arg(Expr.lit(this.context.name())));
                        blk = then._then();
                    }
                }
                // When context.flag is set, a new guard on the context name is opened in flow and
                // replaces then and blk; the start tag is consumed here and its end tag after the
                // value.
                if (this.context.flag) {
                    then = flow._if(Expr.invoke(scanner, "atStart").arg(Expr.lit(this.context.name())));
                    blk = then._then();
                    blk.invoke(scanner, "takeStart").arg(Expr.lit(this.context.name()));
                }
                // Pcdata is read as collapsed whitespace text, defaulting to an empty string when
                // no character data follows, then parsed into the value type.
                if (this.contentType.isType("pcdata")) {
                    com.sun.tools.xjc.gen.Class clsString = cls._import(com.sun.tools.xjc.gen.Package.LANG, "String");
                    Var eltValue = blk.decl(clsString, "s");
                    com.sun.tools.xjc.gen.Class clsXMLScanner = cls._import("javax.xml.marshal", "XMLScanner");
                    Conditional charsCheck = blk._if(Expr.invoke(scanner, "atChars").arg(Expr.ref(clsXMLScanner, "WS_COLLAPSE")));
                    charsCheck._then().assign(eltValue, Expr.invoke(scanner, "takeChars").arg(Expr.ref(clsXMLScanner, "WS_COLLAPSE")));
                    charsCheck._else().assign(eltValue, Expr.lit(""));
                    Var field = blk.decl(this.context.type(), "uf");
                    // Any exception from parsing is rethrown as ConversionException so callers see
                    // one failure type; it names the element when flag is set and the binding name
                    // otherwise.
                    TryBlock _try = blk._try();
                    _try.body().assign(field, Fragment.parse(this.context, field, eltValue));
                    CatchBlock catchBlock = _try._catch(cls._import(com.sun.tools.xjc.gen.Package.LANG, "Exception"));
                    Var ex = catchBlock.param("x");
                    catchBlock.body()._throw(Expr._new(cls._import("javax.xml.bind", "ConversionException")).arg(this.context.flag ? Expr.lit(this.context.name()) : Expr.lit(this.context.bind().name())).arg(ex));
                    blk.invoke(acItems, "add").arg(field);
                } else {
                    // Non-pcdata items are produced by context.unmarshal and cast to the
                    // property's value type before being added.
                    blk.invoke(acItems, "add").arg(Expr.cast(this.context.type(), Expr.invoke(context, "unmarshal")));
                }
                if (this.context.flag) {
                    blk.invoke(scanner, "takeEnd").arg(Expr.lit(this.context.name()));
                }
                // The assignment is placed in block3, after the loop, so the field is set once
                // with all items rather than on each pass.
                Array array = Expr.newArray(this.context.type());
                Cast cast = Expr.cast(this.context.type().array(), Expr.invoke(acItems, "toArray").arg(array));
                block3.assign(this.backingField, cast);
                // In a repeat loop, the guard's else branch breaks out, ending reading at the
                // first start tag that is not this content's.
                if (then != null && (this.contentType.isRepeatable() || this.context.repeatable)) {
                    then._else()._break();
                }
                break;
            }
            case 4: {
                Block block3 = body.block();
                com.sun.tools.xjc.gen.Class clsList = cls._import(com.sun.tools.xjc.gen.Package.UTIL, "List");
                com.sun.tools.xjc.gen.Class clsArrayList = cls._import(com.sun.tools.xjc.gen.Package.UTIL, "ArrayList");
                // Pcdata lists gather into a plain ArrayList; other lists gather through
                // PredicatedLists.create(this, predicateField, new ArrayList()) so each added item
                // goes through the predicate list.
                Var acItems = block3.decl(clsList, "l", this.contentType.isType("pcdata") ? Expr._new(clsArrayList) : Expr.invoke(cls._import("javax.xml.bind", "PredicatedLists"), "create").arg(Expr.ref("this")).arg(this.predicateField).arg(Expr._new(clsArrayList)));
                HashSet fragment = null;
                Block flow = block3;
                // Builds the same atStart loop condition as for array kinds from the collected
                // element names.
                if (this.contentType.isRepeatable() || this.context.repeatable) {
                    fragment = this.collectElementNames(this.contentExpr, new HashSet());
                    // loop while the scanner is at the start of any of the content's elements
                    Expression set;
                    if (fragment.size() == 0) {
                        set = Expr.invoke(scanner, "atStart");
                    } else if (fragment.size() == 1) {
                        String[] names = (String[]) fragment.toArray(new String[0]);
                        set = Expr.invoke(scanner, "atStart").arg(Expr.lit(names[0]));
                    } else {
                        String[] names = (String[]) fragment.toArray(new String[0]);
                        set = Expr.invoke(scanner, "atStart").arg(Expr.lit(names[0]));
                        for (int n = 1; n < names.length; ++n) {
                            set = Op.cor(set, Expr.invoke(scanner, "atStart").arg(Expr.lit(names[n])));
                        }
                    }
                    flow = block3._while(set).body();
                }
                Conditional then = null;
                Block blk = flow;
                if (!this.contentType.isRequired() && !this.context.mixed) {
                    if (fragment == null || fragment.size() == 0) {
                        then = flow._if(Expr.invoke(scanner, "atStart").arg(Expr.lit(this.context.name())));
                        blk = then._then();
                    }
                }
                if (this.context.flag) {
                    then = flow._if(Expr.invoke(scanner, "atStart").arg(Expr.lit(this.context.name())));
                    blk = then._then();
                    blk.invoke(scanner, "takeStart").arg(Expr.lit(this.context.name()));
                }
                if (this.contentType.isType("pcdata")) {
                    com.sun.tools.xjc.gen.Class clsString = cls._import(com.sun.tools.xjc.gen.Package.LANG, "String");
                    Var eltValue = blk.decl(clsString, "s");
                    Conditional charsCheck = blk._if(Expr.invoke(scanner, "atChars").arg(Expr.ref(cls._import("javax.xml.marshal", "XMLScanner"), "WS_COLLAPSE")));
                    charsCheck._then().assign(eltValue, Expr.invoke(scanner, "takeChars").arg(Expr.ref(cls._import("javax.xml.marshal", "XMLScanner"), "WS_COLLAPSE")));
                    charsCheck._else().assign(eltValue, Expr.lit(""));
                    Var field = blk.decl(this.context.type(), "uf");
                    TryBlock _try = blk._try();
                    _try.body().assign(field, Fragment.parse(this.context, field, eltValue));
                    CatchBlock catchBlock = _try._catch(cls._import(com.sun.tools.xjc.gen.Package.LANG, "Exception"));
                    Var ex = catchBlock.param("x");
                    catchBlock.body()._throw(Expr._new(cls._import("javax.xml.bind", "ConversionException")).arg(this.context.flag ? Expr.lit(this.context.name()) : Expr.lit(this.context.bind().name())).arg(ex));
                    blk.invoke(acItems, "add").arg(field);
                } else {
                    blk.invoke(acItems, "add").arg(Expr.cast(this.context.type(), Expr.invoke(context, "unmarshal")));
                }
                if (this.context.flag) {
                    blk.invoke(scanner, "takeEnd").arg(Expr.lit(this.context.name()));
                }
                // After reading, the collected list is wrapped by
                // PredicatedLists.createInvalidating with this object and the predicate field and
                // stored as the field's value.
                Invocation list = Expr.invoke(cls._import("javax.xml.bind", "PredicatedLists"), "createInvalidating").arg(Expr.ref("this")).arg(this.predicateField).arg(acItems);
                block3.assign(this.backingField, list);
                // Same rule as for arrays: with a repeat loop and a guard, the else branch breaks
                // the loop.
                if (then != null && (this.contentType.isRepeatable() || this.context.repeatable)) {
                    then._else()._break();
                }
                break;
            }
            case 2: {
                // Single pcdata is parsed straight into the backing field with no intermediate
                // list.
                if (this.contentType.isType("pcdata")) {
                    Conditional irg = null;
                    Block flow = body.block();
                    // Only with context.flag is the read guarded on the start tag; without it the
                    // text is read unconditionally.
                    if (this.context.flag) {
                        irg = flow._if(Expr.invoke(scanner, "atStart").arg(Expr.lit(this.context.name())));
                        flow = irg._then();
                        flow.invoke(scanner, "takeStart").arg(Expr.lit(this.context.name()));
                    }
                    com.sun.tools.xjc.gen.Class quote = cls._import(com.sun.tools.xjc.gen.Package.LANG, "String");
                    Var eltValue = flow.decl(quote, "s");
                    com.sun.tools.xjc.gen.Class clsXMLScanner = cls._import("javax.xml.marshal", "XMLScanner");
                    Conditional then = flow._if(Expr.invoke(scanner, "atChars").arg(Expr.ref(clsXMLScanner, "WS_COLLAPSE")));
                    then._then().assign(eltValue, Expr.invoke(scanner, "takeChars").arg(Expr.ref(clsXMLScanner, "WS_COLLAPSE")));
                    then._else().assign(eltValue, Expr.lit(""));
                    TryBlock _try = flow._try();
                    // The parsed value replaces the backing field directly; on failure the field
                    // keeps its previous value and a ConversionException is thrown.
                    _try.body().assign(this.backingField, Fragment.parse(this.context, this.backingField, eltValue));
                    CatchBlock catchBlock = _try._catch(cls._import(com.sun.tools.xjc.gen.Package.LANG, "Exception"));
                    Var ex = catchBlock.param("x");
                    catchBlock.body()._throw(Expr._new(cls._import("javax.xml.bind", "ConversionException")).arg(this.context.flag ? Expr.lit(this.context.name()) : Expr.lit(this.context.bind().name())).arg(ex));
                    // The end tag is consumed inside the same guarded block, so it is only taken
                    // when the start tag was.
                    if (this.context.flag) {
                        flow.invoke(scanner, "takeEnd").arg(Expr.lit(this.context.name()));
                    }
                    // When repeatable and guarded, a break is emitted in the guard's else branch.
                    if (irg != null && (this.contentType.isRepeatable() || this.context.repeatable)) {
                        irg._else()._break();
                    }
                } else {
                    // Optional single element content is read only when the scanner sits at the
                    // context's start tag; required content is unmarshalled unconditionally.
                    Block flow = !this.contentType.isRequired() ? body._if(Expr.invoke(scanner, "atStart").arg(Expr.lit(this.context.name())))._then() : body;
                    flow.assign(this.backingField, Expr.cast(this.context.type(), Expr.invoke(context, "unmarshal")));
                }
                break;
            }
            case 0: {
                Block block3 = body.block();
                // Kind 0 consumes the start tag without first testing atStart, so generated code
                // expects the element to be present when flag is set.
                if (this.context.flag) {
                    block3.invoke(scanner, "takeStart").arg(Expr.lit(this.context.name()));
                }
                com.sun.tools.xjc.gen.Class quote = cls._import(com.sun.tools.xjc.gen.Package.LANG, "String");
                Var eltValue = block3.decl(quote, "s");
                com.sun.tools.xjc.gen.Class clsXMLScanner = cls._import("javax.xml.marshal", "XMLScanner");
                Conditional then = block3._if(Expr.invoke(scanner, "atChars").arg(Expr.ref(clsXMLScanner, "WS_COLLAPSE")));
                then._then().assign(eltValue, Expr.invoke(scanner, "takeChars").arg(Expr.ref(clsXMLScanner, "WS_COLLAPSE")));
                then._else().assign(eltValue, Expr.lit(""));
                TryBlock _try = block3._try();
                // Unlike the other kinds, the exception below always carries the binding name,
                // even when flag is set.
                _try.body().assign(this.backingField, Fragment.parse(this.context, this.backingField, eltValue));
                CatchBlock catchBlock = _try._catch(cls._import(com.sun.tools.xjc.gen.Package.LANG, "Exception"));
                Var ex = catchBlock.param("x");
                catchBlock.body()._throw(Expr._new(cls._import("javax.xml.bind", "ConversionException")).arg(Expr.lit(this.context.bind().name())).arg(ex));
                // The flag is set after the try block, and the catch rethrows, so it only becomes
                // true once parsing succeeded.
                block3.assign(this.valueSet, Expr.lit(true));
                if (this.context.flag) {
                    block3.invoke(scanner, "takeEnd").arg(Expr.lit(this.context.name()));
                }
                break;
            }
            default: {
                throw new UnexpectedKindException(this.propertyKind);
            }
        }
    }

    /**
     * Emits a loop that keeps reading while the scanner is at any start tag or at character data,
     * turning each into a list item. The result is then stored as a predicated list for kind 4 or
     * as an array for the other kinds.
     */
    public void genUnmarshalMixed(Block body, Block block2, Var scanner, Var context, Var parseContext) {
        DefinedClass cls = this.context.outerClass();
        Block block3 = body.block();
        com.sun.tools.xjc.gen.Class clsList = cls._import(com.sun.tools.xjc.gen.Package.UTIL, "List");
        com.sun.tools.xjc.gen.Class clsArrayList = cls._import(com.sun.tools.xjc.gen.Package.UTIL, "ArrayList");
        com.sun.tools.xjc.gen.Class predicatedLists = cls._import("javax.xml.bind", "PredicatedLists");
        // Kind 4 gathers through PredicatedLists.create with the predicate field; every other kind
        // gathers into a plain ArrayList.
        Var acItems = block3.decl(clsList, "l", this.propertyKind == 4 ? Expr.invoke(predicatedLists, "create").arg(Expr.ref("this")).arg(this.predicateField).arg(Expr._new(clsArrayList)) : Expr._new(clsArrayList));
        Invocation atStart = Expr.invoke(scanner, "atStart");
        com.sun.tools.xjc.gen.Class clsXMLScanner = cls._import("javax.xml.marshal", "XMLScanner");
        // This one invocation object serves both as part of the loop condition and as the inner if
        // test, so both check collapsed character data the same way.
        Invocation atChars = Expr.invoke(scanner, "atChars").arg(Expr.ref(clsXMLScanner, "WS_COLLAPSE"));
        // character data becomes PCData items, elements become marshallable objects
        Conditional conditional = block3._while(Op.cor(atStart, atChars)).body()._if(atChars);
        // Character data is unmarshalled as a PCData object, so text and elements share one list
        // in document order.
        Block charsBlock = conditional._then();
        com.sun.tools.xjc.gen.Class clsPCData = cls._import("javax.xml.bind", "PCData");
        charsBlock.invoke(acItems, "add").arg(Expr.invoke(context, "unmarshal").arg(Expr.dotclass(clsPCData)));
        Block block4 = conditional._else();
        com.sun.tools.xjc.gen.Class clsMarshallableObject = cls._import("javax.xml.bind", "MarshallableObject");
        // Anything not character data must be at a start tag, given the loop condition, and its
        // unmarshalled result is stored as a MarshallableObject.
        block4.invoke(acItems, "add").arg(Expr.cast(clsMarshallableObject, Expr.invoke(context, "unmarshal")));
        // Kind 4 wraps the list with createInvalidating; others convert it to an array of the
        // property's value type.
        Expression expression = this.propertyKind == 4 ? Expr.invoke(cls._import("javax.xml.bind", "PredicatedLists"), "createInvalidating").arg(Expr.ref("this")).arg(this.predicateField).arg(acItems) : Expr.cast(this.context.type().array(), Expr.invoke(acItems, "toArray").arg(Expr.newArray(this.context.type())));
        block3.assign(this.backingField, expression);
    }

    /**
     * Emits calls that pass each stored non-pcdata value to the validator; pcdata values and kind
     * 0 get no calls.
     */
    @Override
    public void genValidate(Block body, Var validator) {
        DefinedClass cls = this.context.outerClass();
        switch (this.propertyKind) {
            // Kind 0 emits nothing here.
            case 0: {
                break;
            }
            case 3:
            case 1: {
                // Pcdata items are parsed values rather than validatable objects, so they are
                // skipped; other array items are validated by index.
                if (this.contentType.isType("pcdata")) break;
                Block iterBody = Fragment.iterate(this.context, body, this.backingField, "i");
                iterBody.invoke(validator, "validate").arg(Expr.component(this.backingField, Expr.ref("i")));
                break;
            }
            case 4: {
                if (this.contentType.isType("pcdata")) break;
                Block iterBody = Fragment.iterate(this.context, body, this.backingField, "i");
                com.sun.tools.xjc.gen.Class c = cls._import("javax.xml.bind", "ValidatableObject");
                // List items come from the iterator's next() and are cast to ValidatableObject
                // before validation.
                Invocation invoke = Expr.invoke(Expr.ref("i"), "next");
                iterBody.invoke(validator, "validate").arg(Expr.cast(c, invoke));
                break;
            }
            case 2: {
                // Single non-pcdata content is passed to the validator as is.
                if (this.contentType.isType("pcdata")) break;
                body.invoke(validator, "validate").arg(this.backingField);
                break;
            }
            // Reached for any kind other than 0 to 4.
            default: {
                throw new UnexpectedKindException(this.propertyKind);
            }
        }
    }

    /**
     * Emits the property's own structural checks: presence when required or mixed, absence of
     * items when the content must be empty, and at most one item when flag is set on
     * non-repeatable content.
     */
    @Override
    public void genValidateThis(Block body) {
        // Pure pcdata outside a mixed context gets no structural checks.
        if (this.contentType.isType("pcdata") && !this.context.mixed) {
            return;
        }
        // Absence means an unset flag for kind 0 and a null field for every other kind; either
        // throws MissingContentException named after the context.
        if (this.contentType.isRequired() || this.context.mixed) {
            Block block = body._if(this.propertyKind == 0 ? Op.not(this.valueSet) : Op.eq(this.backingField, Expr._null()))._then();
            Context context = this.context;
            Fragment.throwException(context, block, "javax.xml.bind", "MissingContentException", context.name());
        }
        // Content declared empty fails with InvalidContentException if the field is non-null and
        // holds items, measured by size() for kind 4 and by length otherwise.
        if (this.contentType.isEmpty()) {
            Expression cond1 = Op.ne(this.backingField, Expr._null());
            body._if(this.propertyKind == 4 ? Op.cand(cond1, Op.ne(Expr.invoke(this.backingField, "size"), Expr.lit(0))) : Op.cand(cond1, Op.ne(Expr.ref(this.backingField, "length"), Expr.lit(0))))._then()._throw(Expr._new(this.context.outerClass()._import("javax.xml.bind", "InvalidContentException")).arg(Expr.lit(this.context.name())));
        }
        // The single-item check below only applies when the context is not required, neither
        // content nor context is repeatable, and flag is set.
        if (this.context.required || this.contentType.isRepeatable() || !this.context.flag || this.context.repeatable) {
            return;
        }
        // Only collection kinds can hold several items; for example a two-element array or list
        // here makes the generated code throw RuntimeException with the context name.
        if (this.propertyKind == 4 || this.propertyKind == 3 || this.propertyKind == 1) {
            body._if(this.propertyKind == 4 ? Op.gt(Expr.invoke(this.backingField, "size"), Expr.lit(1)) : Op.gt(Expr.ref(this.backingField, "length"), Expr.lit(1)))._then()._throw(Expr._new(this.context.outerClass()._import(com.sun.tools.xjc.gen.Package.LANG, "RuntimeException")).arg(Expr.lit(this.context.name())));
        }
    }
}
