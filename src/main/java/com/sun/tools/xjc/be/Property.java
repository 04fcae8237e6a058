/*
 * Abstract generator base that turns one binding context into a property of the outer generated
 * class. The constructor sorts the property into one of five kinds and declares its backing field;
 * for lists it also declares a nested element predicate. genProp then adds the accessor methods
 * that kind allows. genEquals, genHashCode and genToString append clauses to blocks the caller
 * owns, so the caller assembles each whole method and supplies its final return. Marshalling,
 * unmarshalling and validation are left to subclasses.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.ArrayCompRef;
import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.Class;
import com.sun.tools.xjc.gen.Conditional;
import com.sun.tools.xjc.gen.DefinedClass;
import com.sun.tools.xjc.gen.Expr;
import com.sun.tools.xjc.gen.Expression;
import com.sun.tools.xjc.gen.FieldRef;
import com.sun.tools.xjc.gen.ForLoop;
import com.sun.tools.xjc.gen.Invocation;
import com.sun.tools.xjc.gen.JavaName;
import com.sun.tools.xjc.gen.Method;
import com.sun.tools.xjc.gen.Op;
import com.sun.tools.xjc.gen.Package;
import com.sun.tools.xjc.gen.Type;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBBind;

import support.strings.builder.util.ScannerHelper;

public abstract class Property {
    /**
     * Set once by the constructor to one of the five constants below. Every switch in this class
     * branches on it, and a value not handled ends in UnexpectedKindException.
     */
    public int propertyKind;
    private static final int PRIMITIVE = 0;
    private static final int PRIMITIVE_ARRAY = 1;
    private static final int REFERENCE = 2;
    private static final int REFERENCE_ARRAY = 3;
    private static final int REFERENCE_LIST = 4;

    public int getKind() {
        return propertyKind;
    }

    /**
     * Maps a kind code to its constant name by array index, so 2 gives "REFERENCE"; a code outside
     * 0 to 4 raises ArrayIndexOutOfBoundsException.
     */
    public static String kind(int kind) {
        String[] keywords = {
            "PRIMITIVE",
            "PRIMITIVE_ARRAY",
            "REFERENCE",
            "REFERENCE_ARRAY",
            "REFERENCE_LIST"
        };
        return keywords[kind];
    }

    /**
     * Field declared on the outer class to hold the value; the generated setter parameter reuses
     * its name.
     */
    public Var backingField;
    public Var valueSet;
    /**
     * Only set for REFERENCE_LIST: holds an instance of the generated predicate class that genProp
     * passes to createInvalidating.
     */
    public Var predicateField;
    public String propertyName;
    /**
     * Imported java.util List type; it is non-null only when the binding's collection is LIST.
     */
    public Class listClass;

    public DefinedClass predicateClass;

    public Type type;
    public Context context;

    public Property(Context context) {
        this.context = context;
        this.type = context.type();
        // Without a collection, the kind depends only on whether the type is primitive, e.g. int
        // gives PRIMITIVE and String gives REFERENCE.
        if (this.context.bind().collection() == null) {
            if (this.type.isPrimitive()) {
                propertyKind = PRIMITIVE;
            } else {
                propertyKind = REFERENCE;
            }
        } else {
            // A LIST collection gives REFERENCE_LIST even for a primitive type; any other
            // collection gives an array kind chosen by primitiveness.
            if (this.context.bind().collection().equals(
                    XBBind.Collection.LIST))
                propertyKind = REFERENCE_LIST;
            else if (this.type.isPrimitive())
                propertyKind = PRIMITIVE_ARRAY;
            else
                propertyKind = REFERENCE_ARRAY;
        }
        XBBind.Collection collection = context.bind().collection();
        if ((collection != null) && collection.equals(
                XBBind.Collection.LIST))
            listClass = context.outerClass()._import(Package.UTIL, "List");
        propertyName = JavaName.toPropertyName(context.bind().name());

        DefinedClass clazz = context.outerClass();
        switch (propertyKind) {
            case PRIMITIVE:
            case REFERENCE:
                // The field name is "_" plus the property name, e.g. a property name Count gives
                // the field _Count.
                backingField = clazz.field(4, this.type,
                        ScannerHelper.startBuffer("_").append(propertyName).toString());
                break;

            case PRIMITIVE_ARRAY:
            case REFERENCE_ARRAY:
                // Array kinds keep type as the element type and give only the field the array
                // type, which is why later code uses type.array() for the whole value.
                backingField = clazz.field(4, this.type.array(),
                        ScannerHelper.startBuffer("_").append(propertyName).toString());
                break;

            case REFERENCE_LIST:
                context.outerClass();
                context.bind().collectionClass();
                backingField = clazz.field(4, listClass,
                        ScannerHelper.startBuffer("_").append(propertyName).toString());

                // The List field carries no element type. A nested class, named after the property
                // plus "Predicate", is therefore generated. Its check(Object) throws
                // InvalidContentObjectException, carrying the object and the expected class, for
                // any object that is not an instance of the element type.
                Type contentClass = this.type;
                DefinedClass outerClass = context.outerClass();
                DefinedClass predicateClass =
                        outerClass._class(20,
                                JavaName.toPropertyName(context.bind().name())
                                + "Predicate");
                predicateClass._implements(
                        outerClass._import("javax.xml.bind",
                                "PredicatedLists.Predicate"));
                Method validator =
                        predicateClass.method(1,
                                Type.VOID,
                                "check");
                Var ob = validator.param(outerClass._import(Package.LANG,
                        "Object"),
                        "ob");
                validator.body()
                        ._if(Op.not(Op._instanceof(ob, contentClass)))
                        ._then()
                        ._throw(Expr._new(outerClass._import("javax.xml.bind",
                                "InvalidContentObjectException"))
                                .arg(ob)
                                .arg(Expr.dotclass(contentClass)));

                this.predicateClass = predicateClass;
                // The predicate field is named "pred_" plus the property name and is initialised
                // with a new instance of the nested predicate class.
                predicateField =
                        clazz.field(4,
                                clazz._import("javax.xml.bind",
                                        "PredicatedLists.Predicate"),
                                ScannerHelper.startBuffer("pred_").append(propertyName)
                                .toString());

                predicateField.init(Expr._new(this.predicateClass));
                break;

            default:
                throw new UnexpectedKindException(propertyKind);
        }
    }

    /**
     * Generate a setter.
     */
    public void genSetter(Type type) {
        String name = Bind.Method.name(context, Bind.Method.SET, propertyName);
        Method setter = context.outerClass().method(1,
                Type.VOID,
                name);
        // The parameter takes the backing field's name, so the assignments below address the field
        // through this rather than writing into the parameter.
        Var value = setter.param(type, backingField.name());
        Block body = setter.body();
        switch (propertyKind) {
            case REFERENCE_ARRAY:
                FieldRef backingAsRef =
                        Expr.refthis(backingField.name());
                // Reference arrays are copied into a freshly allocated array with System.arraycopy
                // instead of keeping the argument itself.
                body.assign(backingAsRef,
                        Expr.newArray(context.type(),
                                Expr.ref(backingField, "length")));
                body.invoke(context.outerClass()._import(Package.LANG, "System"),
                        "arraycopy")
                        .arg(value)
                        .arg(Expr.lit(0))
                        .arg(backingAsRef)
                        .arg(Expr.lit(0))
                        .arg(Expr.ref(value, "length"));
                break;

            case PRIMITIVE_ARRAY:
                backingAsRef =
                        Expr.refthis(backingField.name());
                // Primitive arrays get a new array of the argument's length, filled element by
                // element. For example, an argument of length 3 yields a separate 3-element array
                // with the same values.
                body.assign(backingAsRef,
                        Expr.newArray(context.type(),
                                Expr.ref(value, "length")));
                ForLoop iloop = body._for();
                Var ivar = iloop.init(Type.INT, "i", Expr.lit(0));
                iloop.test(Op.lt(ivar, Expr.ref(backingAsRef, "length")));
                iloop.update(Op.incr(ivar));
                iloop.body().assign(Expr.component(backingAsRef, ivar),
                        Expr.component(value, ivar));
                break;

            case PRIMITIVE:
            default:
                body.assign(Expr.refthis(backingField.name()), value);
                break;
        }
        // A primitive cannot be null, so its presence is tracked by the valueSet flag. The setter
        // marks the flag true and then calls invalidate on the generated object.
        if (propertyKind == PRIMITIVE) {
            body.assign(valueSet, Expr.lit(true));
            body.invoke("invalidate");
        } else {
            body._if(Op.eq(value, Expr._null()))
                    ._then().invoke("invalidate");
        }
    }

    public Var field() {
        return backingField;
    }

    /**
     * Generate a getter for a property of the type given, with the kind
     * given.
     *
     * @param type The return type for the getters.
     *
     */
    public void genGetter(Type type) {
        String name = Bind.Method.name(context, Bind.Method.GET, propertyName);
        Method getter = context.outerClass().method(1,
                type,
                name);
        Block body = getter.body();
        switch (propertyKind) {
            case PRIMITIVE:
                // A primitive read before any set, or after delete, throws NoValueException naming
                // the property instead of returning the field's leftover value.
                body._if(valueSet)
                        ._then()._return(backingField);
                body._throw(Expr._new(context.outerClass()._import("javax.xml.bind",
                        "NoValueException"))
                        .arg(Expr.lit(context.name())));
                break;

            case PRIMITIVE_ARRAY: {
                // Array getters return a fresh copy named tmp, so a caller changing the result
                // does not change the object's field. Primitive arrays are copied in a loop and
                // reference arrays with System.arraycopy.
                Var copy = body.decl(type,
                        "tmp",
                        Expr.newArray(context.type(),
                                Expr.ref(backingField, "length")));
                ForLoop iloop = body._for();
                Var ivar = iloop.init(Type.INT, "i", Expr.lit(0));
                iloop.test(Op.lt(ivar, Expr.ref(backingField, "length")));
                iloop.update(Op.incr(ivar));
                iloop.body().assign(Expr.component(copy, ivar),
                        Expr.component(backingField, ivar));
                body._return(copy);
            }
                break;

            case REFERENCE_ARRAY: {
                Var copy = body.decl(type,
                        "tmp",
                        Expr.newArray(context.type(),
                                Expr.ref(backingField, "length")));
                body.invoke(context.outerClass()._import(Package.LANG, "System"),
                        "arraycopy")
                        .arg(backingField)
                        .arg(Expr.lit(0))
                        .arg(copy)
                        .arg(Expr.lit(0))
                        .arg(Expr.ref(backingField, "length"));
                body._return(copy);
            }
                break;

            default:
                // REFERENCE and REFERENCE_LIST return the field itself, so the list getter hands
                // out the live list, not a copy.
                body._return(backingField);
                break;
        }
    }

    /**
     * Generate a predicate to check if the property has a value.
     *
     * @param type The return type for the methods.
     *
     */
    public void genHas(Type type) {
        // Emits a boolean method that returns the valueSet flag; genProp calls this only for
        // PRIMITIVE, the one kind that tracks presence by a flag.
        DefinedClass clazz = context.outerClass();
        String name = Bind.Method.name(context, Bind.Method.HAS, propertyName);
        Method getter = clazz.method(1,
                Type.BOOLEAN,
                name);
        Block body = getter.body();
        body._return(valueSet);
    }

    public void genDelete() {
        String name = Bind.Method.name(context,
                Bind.Method.DELETE, propertyName);
        Block body =
                context.outerClass().method(1,
                        Type.VOID,
                        name).body();
        // For primitives only the flag is cleared and the old value stays in the field, which the
        // getter then ignores; other kinds set the field to null.
        if (propertyKind == PRIMITIVE)
            body.assign(valueSet, Expr.lit(false));
        else
            body.assign(backingField, Expr._null());
        body.invoke("invalidate");
    }

    public void genProp() {
        // PRIMITIVE gets a getter, setter, has and delete method. REFERENCE and both array kinds
        // get a getter and setter. REFERENCE_LIST gets a getter, delete and an empty method but no
        // setter.
        switch (propertyKind) {
            case PRIMITIVE:
                genGetter(type);
                genSetter(type);
                genHas(type);
                genDelete();
                break;

            case REFERENCE:
                genGetter(type);
                genSetter(type);
                break;

            case PRIMITIVE_ARRAY:
                genGetter(type.array());
                genSetter(type.array());
                break;

            case REFERENCE_ARRAY:
                genGetter(type.array());
                genSetter(type.array());
                break;

            case REFERENCE_LIST:
                genGetter(listClass);
                genDelete();
                // The empty method replaces the field with the result of
                // PredicatedLists.createInvalidating, passing this object, the predicate instance
                // built in the constructor and a new ArrayList.
                String name = Bind.Method.name(context,
                        Bind.Method.EMPTY, propertyName);
                Block body =
                        context.outerClass().method(1,
                                Type.VOID,
                                name).body();
                Class lists = context.outerClass()._import("javax.xml.bind",
                        "PredicatedLists");
                Class arrayList = context.outerClass()._import(Package.UTIL,
                        "ArrayList");
                body.assign(backingField,
                        Expr.invoke(lists, "createInvalidating")
                        .arg(Expr.ref("this"))
                        .arg(predicateField)
                        .arg(Expr._new(arrayList)));
                break;

            default:
                throw new UnexpectedKindException(propertyKind);
        }
    }

    public abstract void genMarshal(Block staticConstructor,
                                    Block dynamicConstructor,
                                    Var factory,
                                    Var clause);

    public abstract void genUnmarshal(Block constructor,
                                      Block staticConstructor,
                                      Var parser,
                                      Var me,
                                      Var qname);

    public abstract void genValidate(Block validators,
                                     Var trail);

    public abstract void genValidateThis(Block validators);

    /**
     * Generate an equals method clause for this property.
     *
     * <p/>
     * This will be a series of ifs testing for mismatch.  Either two values
     * are present and are equal, or neither is present.
     * If the property is a primitive, a field exists; otherwise, the field is
     * a reference, and may be null.
     *
     * @param block   The block to receive the test.
     * @param compare A variable holding the candidate object to compare to.
     */
    public void genEquals(Block block, Var compare) {
        // The emitted clause returns false at the first difference and otherwise falls through.
        // Because it reads compare's fields directly, compare must be typed as the same generated
        // class.
        context.outerClass();
        String name = Bind.Method.name(context, Bind.Method.GET, propertyName);
        switch (propertyKind) {
            case REFERENCE:
            case REFERENCE_LIST: {
                // Null-aware reference comparison: both null passes, exactly one null returns
                // false, and otherwise the field's equals decides.
                Conditional thisNotNull =
                        block._if(Op.ne(backingField, Expr._null()));
                Block thisCheck = thisNotNull._then();
                Conditional otherNull =
                        thisCheck
                        ._if(Op.eq(Expr.ref(compare, backingField), Expr._null()));
                otherNull._then()._return(Expr.lit(false));
                Conditional notEqual =
                        thisCheck
                        ._if(Op.not(Expr.invoke(backingField, "equals")
                                .arg(Expr.ref(compare, backingField))));
                notEqual._then()._return(Expr.lit(false));

                Conditional otherNotNull =
                        thisNotNull
                        ._else()
                        ._if(Op.ne(Expr.ref(compare, backingField), Expr._null()));
                otherNotNull._then()._return(Expr.lit(false));
            }
                break;

            case PRIMITIVE_ARRAY:
            case REFERENCE_ARRAY: {
                // Wrapped in its own block so that the local a does not clash with the same local
                // declared by another array property's clause in the same method.
                Block test = block.block();
                // The other object's array is read through its getter, which for array kinds
                // yields a copy of its field.
                Var otherField = test.decl(type.array(),
                        "a",
                        Expr.invoke(compare, name));
                // Unequal lengths return false before the loop, so the loop over this array's
                // length never indexes past the end of the other array.
                Conditional sizeEqual =
                        test._if(Op.ne(Expr.ref(otherField, "length"),
                                Expr.ref(backingField, "length")));
                sizeEqual._then()._return(Expr.lit(false));
                // Fragment.loopBody returns the body of a loop over backingField; the counter is
                // then referenced by the same name i passed here.
                Block otherBody =
                        Fragment.loopBody(context, test, backingField, "i");
                FieldRef loopCounter = Expr.ref("i");

                // Primitive elements are compared with != and the case ends here, skipping the
                // null handling that only reference elements need.
                if (propertyKind == PRIMITIVE_ARRAY) {
                    otherBody._if(Op.ne(Expr.component(otherField, loopCounter),
                            Expr.component(backingField, loopCounter)))
                            ._then()._return(Expr.lit(false));
                    break;
                }

                // Per element: the other non-null and this null returns false; both non-null
                // compares by equals; the other null and this non-null returns false.
                Conditional entryNotNull =
                        otherBody._if(Op.ne(Expr.component(otherField,
                                loopCounter),
                                Expr._null()));
                Block thisCheck = entryNotNull._then();
                Conditional thisElemNull =
                        thisCheck._if(Op.eq(Expr.component(backingField,
                                loopCounter),
                                Expr._null()));
                thisElemNull._then()._return(Expr.lit(false));

                ArrayCompRef elementRef =
                        Expr.component(otherField, loopCounter);
                ArrayCompRef thisRef = Expr.component(backingField, loopCounter);
                Expression differentContents =
                        ((propertyKind == REFERENCE_ARRAY)
                        ? Op.not(Expr.invoke(elementRef, "equals").arg(thisRef))
                        : Op.ne(elementRef, thisRef));
                Conditional notEqual =
                        thisCheck
                        ._if(differentContents);
                notEqual._then()._return(Expr.lit(false));

                Conditional otherEntryNotNull =
                        entryNotNull
                        ._else()
                        ._if(Op.ne(Expr.component(backingField,
                                loopCounter),
                                Expr._null()));
                otherEntryNotNull._then()._return(Expr.lit(false));
            }
                break;

            case PRIMITIVE:
                // Presence is compared first, so a value set on only one side returns false. When
                // both are set, the two values are compared with !=.
                Conditional thisHasProp = block._if(valueSet);
                Block thisHas = thisHasProp._then();
                Conditional propEmpty =
                        thisHas._if(Op.not(Expr.ref(compare, valueSet)));
                propEmpty._then()._return(Expr.lit(false));
                Conditional mismatch =
                        thisHas._if(Op.ne(backingField,
                                Expr.ref(compare, backingField)));
                mismatch._then()._return(Expr.lit(false));
                Conditional theyHaveProp =
                        thisHasProp._else()._if(Expr.ref(compare, valueSet));
                theyHaveProp._then()._return(Expr.lit(false));
                break;

            default:
                throw new UnexpectedKindException(propertyKind);
        }
    }

    /**
     * Folds one primitive value into total as total = 31 * total + h, where h is the value reduced
     * to an int according to its type. For example, an int 5 with total 1 gives 36.
     */
    public void genHashStep(Block code,
                            Var total,
                            Expression rhs) {
        if (type.equals(Type.BOOLEAN)) {
            // A boolean contributes 137 for true and 139 for false.
            rhs = Op.cond(rhs, Expr.lit(137), Expr.lit(139));
        } else if (type.equals(Type.BYTE) ||
                type.equals(Type.CHAR) ||
                type.equals(Type.SHORT)) {
            rhs = Expr.cast(Type.INT, rhs);
        } else if (type.equals(Type.INT)) {
            // int values are used as they are
        } else if (type.equals(Type.FLOAT)) {
            rhs = Expr.invoke(context.outerClass()._import(Package.LANG, "Float"), "floatToIntBits").arg(rhs);
        } else if (type.equals(Type.LONG)) {
            // A long keeps both halves by xoring the value with itself shifted right 32 bits
            // before narrowing. For example, 0x100000002 becomes 0x100000003, which narrows to 3.
            rhs = Expr.cast(Type.INT, Op.xor(rhs, Op.shr(rhs, Expr.lit(32))));
        } else if (type.equals(Type.DOUBLE)) {
            Invocation inv = Expr.invoke(context.outerClass()._import(Package.LANG, "Double"), "doubleToLongBits").arg(rhs);
            // A double is first turned into its raw long bits and then folded like a long, using
            // an unsigned shift.
            rhs = Expr.cast(Type.INT, Op.xor(inv, Op.shrz(inv, Expr.lit(32))));
        } else {
            // Any other type, including reference types, raises UnexpectedTypeException;
            // genHashCode calls this only for PRIMITIVE and PRIMITIVE_ARRAY, where type is a
            // primitive.
            throw new UnexpectedTypeException(type);
        }

        code.assign(total, Op.plus(Op.mul(Expr.lit(31), total), rhs));
    }

    /**
     * Build the hashcode that corresponds to the property fields.
     *
     * @param block  the block to receive the hash code.
     * @param total  a variable used for the total
     */
    public void genHashCode(Block block, Var total) {
        Expression fieldRef;

        switch (propertyKind) {
            case REFERENCE:
            case REFERENCE_LIST:
                // Object-valued kinds use multiplier 127 and count null as 0. For example, total 1
                // and a hashCode of 10 give 137.
                block.assign(total,
                        Op.plus(Op.mul(Expr.lit(127), total),
                        Op.cond(Op.ne(backingField,
                                Expr._null()),
                                Expr.invoke(backingField,
                                "hashCode"),
                                Expr.lit(0))));
                break;

            case PRIMITIVE:
                genHashStep(block, total, backingField);
                break;

            case PRIMITIVE_ARRAY:
            case REFERENCE_ARRAY: {
                // A null array adds nothing. Otherwise each element is folded in turn: reference
                // elements by the 127 rule and primitive elements by genHashStep on the element
                // type.
                Conditional thisNotNull =
                        block._if(Op.ne(backingField, Expr._null()));

                Block otherBody =
                        Fragment.loopBody(context,
                                thisNotNull._then(),
                                backingField,
                                "i");
                FieldRef loopCounter = Expr.ref("i");
                fieldRef = Expr.component(backingField, loopCounter);
                if (propertyKind == REFERENCE_ARRAY)
                    otherBody.assign(total,
                            Op.plus(Op.mul(Expr.lit(127), total),
                            Op.cond(Op.ne(fieldRef, Expr._null()),
                                    Expr.invoke(fieldRef, "hashCode"),
                                    Expr.lit(0))));
                else
                    genHashStep(otherBody, total, fieldRef);
            }
                break;

            default:
                throw new UnexpectedKindException(propertyKind);
        }
    }

    /**
     * Generate a toString method clause for this property.
     *
     * @param block   The block to receive the clause.
     * @param builder A variable holding the text being built.
     */
    public void genToString(Block block, Var builder) {
        context.outerClass();

        switch (propertyKind) {
            case PRIMITIVE_ARRAY:
            case REFERENCE_ARRAY:
                // Only non-null, non-empty arrays are printed: " name=[" followed by the elements
                // separated by single spaces, then "]". For example, three elements print "
                // name=[e0 e1 e2]", each element rendered by Fragment.valueExpr.
                Conditional nonEmpty = block._if(
                        Op.cand(Op.ne(backingField,
                                Expr._null()),
                                Op.gt(Expr.ref(backingField,
                                        "length"),
                                        Expr.lit(0)))
                );
                Block ne = nonEmpty._then();
                ne.invoke(builder, "append")
                        .arg(Expr.lit(ScannerHelper.startBuffer(" ")
                        .append(context.name())
                        .append("=[")
                        .toString()));
                // first stays true until the first element has been appended, so a space goes
                // before every element except the first.
                Var needSep = ne.decl(Type.BOOLEAN, "first",
                        Expr.lit(true));
                ForLoop iloop = ne._for();
                Var ivar = iloop.init(Type.INT, "i", Expr.lit(0));
                iloop.test(Op.lt(ivar, Expr.ref(backingField, "length")));
                iloop.update(Op.incr(ivar));
                Block loop = iloop.body();
                loop._if(Op.not(needSep))
                        ._then().invoke(builder, "append")
                        .arg(Expr.lit(" "));
                ArrayCompRef field =
                        Expr.component(backingField, ivar);
                loop.invoke(builder, "append")
                        .arg(Fragment.valueExpr(context, field));
                loop.assign(needSep, Expr.lit(false));
                ne.invoke(builder, "append").arg(Expr.lit("]"));
                break;

            case REFERENCE:
                // Non-array kinds append only the value rendered by Fragment.valueExpr, without
                // the name prefix used for arrays.
                block.invoke(builder, "append")
                        .arg(Fragment.valueExpr(context, backingField));
                break;

            case REFERENCE_LIST:
                block.invoke(builder, "append")
                        .arg(Fragment.valueExpr(context, backingField));
                break;

            case PRIMITIVE:
                block.invoke(builder, "append")
                        .arg(Fragment.valueExpr(context, backingField));
                break;

            default:
                throw new UnexpectedKindException(propertyKind);
        }
    }

}
