/*
 * Generates the Java code for one XML attribute inside a generated class: the fields, accessors,
 * equality, hashing, text output, marshalling, unmarshalling and validation. Each gen method adds
 * members or statements to the class from context.outerClass(). The shape of that code depends on
 * propertyKind and on whether the attribute is required, defaulted or fixed. Kind 0 is tracked
 * with boolean flags, kinds 1 and 3 through array length and elements, kind 4 through List calls,
 * and kind 2 through a null check. genProp creates the defaultedFlag and constantValue fields that
 * the other generators read, and the constructor creates the has_ flag. IDREF values are not
 * parsed while unmarshalling: they are registered with a reference resolver together with a
 * generated patcher class whose patch method stores the resolved element.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.Array;
import com.sun.tools.xjc.gen.ArrayCompRef;
import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.Cast;
import com.sun.tools.xjc.gen.CatchBlock;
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
import com.sun.tools.xjc.gen.TryBlock;
import com.sun.tools.xjc.gen.Type;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import platform.base.data.text.ScannerHelper;

/**
 * Relies on inherited state: backingField is the generated field holding the value, propertyKind
 * selects the storage shape, and context supplies the outer class, value type, name and package.
 * The generators add to the outer class as a side effect and return nothing, so calling one twice
 * would emit its members twice.
 */
public class AttributeProperty extends Property {

    /**
     * Builds the extra flag field as soon as the property exists, before any gen method runs.
     * Every later read of valueSet in this class lies on a path where the attribute is not
     * defaulted. So the flag is present wherever the generated code uses it: marshalling, text
     * output, unmarshalling, required checks and the fixed setter.
     */
    public AttributeProperty(Context parent, XBAttribute attribute) {
        super(parent);
        this.attribute = attribute;
        // The class under generation; the flag becomes a field of it rather than a local of some
        // method.
        DefinedClass output = parent.outerClass();

        // Only kinds 0 and 1 get the flag, and only when no default applies, because a defaulted
        // attribute records its state in defaultedFlag instead. For a propertyName of color the
        // field is named has_color.
        if ((propertyKind == 0 || propertyKind == 1)
            && !attribute._default().equals(XBAttribute.Default.DEFAULTED)) {
            // we need a boolean flag to record whether
            // a value has been set.
            valueSet = output.field(4, Type.BOOLEAN, ScannerHelper.builder("has_").append(propertyName).toString());
        }

        // Kind 4 fields start as an explicit null, which the generated null tests in the getter,
        // setter, marshaller, validator and unmarshaller read as "no value yet".
        if (propertyKind == 4)
            backingField.init(Expr._null());
    }

    /**
     * Becomes true only in genProp for an attribute of type ID, after its id() accessor has been
     * emitted; it stays false for every other attribute.
     */
    public boolean idProperty = false;

    /**
     * Reports idProperty, so it answers true only once genProp has run for an ID attribute.
     */
    public boolean id() {
        return idProperty;
    }

    /**
     * Flag telling whether the defaulted value is in use, and the constant holding the default or fixed value.
     */
    public Var defaultedFlag, constantValue;

    /**
     * Attribute declaration this property is generated for.
     */
    public XBAttribute attribute;

    /**
     * Splits a default or fixed value into whitespace-separated tokens for the list and array
     * constants built in genProp. Runs of Character.isWhitespace are skipped and no empty token is
     * produced. For "  a bc " the first skip moves loc to 2 and ws stops at 3, giving "a". The
     * next skip moves loc to 4 and ws stops at 6, giving "bc". The final skip reaches the end and
     * returns [a, bc].
     */
    public static List splitWS(String data) {
        ArrayList tokens = new ArrayList();
        // A null value yields an empty list; an empty string also does, because the loop test
        // fails at once.
        if (data == null) return tokens;
        for (int loc = 0; loc != data.length(); ) {
            while (loc < data.length() && Character.isWhitespace(data.charAt(loc)))
                loc++;
            // Returning here keeps trailing whitespace from adding an empty token at the end.
            if (loc == data.length())
                return tokens;
            // ws scans forward to the end of the current token; it becomes the new loc, so every
            // pass consumes at least one character.
            int ws = loc;
            while (ws < data.length() && !Character.isWhitespace(data.charAt(ws)))
                ws++;
            tokens.add(data.substring(loc, ws));
            loc = ws;
        }
        return tokens;
    }

    /**
     * Generate property deleter method.
     */
    @Override
    public void genDelete() {
        // For a defaulted attribute the generated deleter does not clear the backing field. It
        // only sets the defaulted flag back to true, so for kinds 0 and 1 the getter returns the
        // default constant again. It then calls invalidate() on the generated object.
        // defaultedFlag is assigned in genProp, so genProp has to have run first.
        if (attribute._default().equals(XBAttribute.Default.DEFAULTED)) {
            String deleteName = Bind.Method.name(context, Bind.Method.DELETE, propertyName);
            Method method = context.outerClass().method(1, Type.VOID, deleteName);
            Block body = method.body();

            // The flag is set before invalidate() so that anything invalidate triggers already
            // sees the defaulted state.
            body.assign(defaultedFlag, Expr.lit(true));
            body.invoke("invalidate");

        } else {
            //generates generic delete() method
            super.genDelete();
        }
    }

    /**
     * Generates property getter method.
     */
    @Override
    public void genGetter(Type r) {
        // The generated getter hands back the declared default whenever no value of the object's
        // own is present. Kinds 0 and 1 decide this by the defaulted flag. All other kinds decide
        // it by whether the backing field is null, and for them the flag is not read. The constant
        // comes from genProp.
        if (attribute._default().equals(XBAttribute.Default.DEFAULTED)) {
            String getName = Bind.Method.name(context, Bind.Method.GET, propertyName);
            Method method = context.outerClass().method(1, r, getName);

            Block body = method.body();

            // Kinds 0 and 1 cannot use a null test here, so they branch on the flag. For example,
            // after a setter call has cleared the flag, the stored value is returned even if it
            // equals the default.
            switch (propertyKind) {
                case 0:
                case 1: {
                    /**
                     * if (! defaultedFlag) return getter ;
                     * return constFieldName;
                     */
                    body._if(Op.not(defaultedFlag))
                            ._then()
                            ._return(backingField);
                    body._return(constantValue);
                    break;
                }
                default: {
                    /**
                     * if (getter == null) return constFieldName;
                     * return getter ;
                     */
                    body._if(Op.eq(backingField, Expr._null()))
                            ._then()
                            ._return(constantValue);
                    body._return(backingField);
                }
            }
        } else {
            super.genGetter(r);
        }

    }

    /**
     * Generates property 'has' method.
     */
    @Override
    public void genHas(Type r) {
        // A defaulted attribute always has either its own value or the default, so the generated
        // has-method returns true with no test. Non-defaulted attributes use the inherited form.
        if (attribute._default().equals(XBAttribute.Default.DEFAULTED)) {
            String hasName = Bind.Method.name(context, Bind.Method.HAS, propertyName);
            Method method = context.outerClass().method(1, Type.BOOLEAN, hasName);
            Block block = method.body();
            block._return(Expr.lit(true));
        } else {
            super.genHas(r);
        }
    }

    /**
     * Generates property setter method.
     */
    @Override
    public void genSetter(Type r) {
        // Three cases. Defaulted attributes store the value and update their defaulted state.
        // Fixed attributes reject any value that differs from the fixed constant before storing
        // it. All other attributes use the inherited setter.
        if (attribute._default().equals(XBAttribute.Default.DEFAULTED)) {
            int accessModifier = 1;

            String setName = Bind.Method.name(context, Bind.Method.SET, propertyName);

            Method method = context.outerClass().method(accessModifier, Type.VOID, setName);
            // The parameter is given the backing field's own name. That is why the assignment
            // below has to qualify the field with this; otherwise it would assign the parameter to
            // itself.
            Var var = method.param(r, backingField.name());
            Block setterBlockCode = method.body();

            setterBlockCode.assign(Expr.refthis(backingField.name()), var);

            // Kinds 0 and 1 clear the defaulted flag, so the getter now returns the stored value.
            // The other kinds need no flag, because a non-null field already means "set".
            switch (propertyKind) {
                case 0:
                case 1: {

                    /**
                     * defaultedFlag = false;
                     * invalidate();
                     */
                    setterBlockCode.assign(defaultedFlag, Expr.lit(false));
                    setterBlockCode.invoke("invalidate");

                    break;
                }
                // For other kinds invalidate() is emitted inside a null test on backingField
                // rather than on every call.
                default: {
                    /**
                     * if (getter == null)
                     * invalidate();
                     */
                    setterBlockCode._if(Op.eq(backingField, Expr._null()))
                            ._then()
                            .invoke("invalidate");
                }
            }
        } else if (attribute._default().equals(XBAttribute.Default.FIXED)) {

            int accessModifier = 9;

            String setName = Bind.Method.name(context, Bind.Method.SET, propertyName);

            Method method = context.outerClass().method(accessModifier, Type.VOID, setName);
            method.param(r, backingField.name());
            Block setterBlockCode = method.body();

            // reject any value that differs from the fixed value.
            switch (propertyKind) {
                case 0:
                case 2:
                case 4: {

                    /**
                     * if (getter != constantFieldContainingStringLikeLiteral)
                     * throw new FixedValueException(getter, constantFieldContainingStringLikeLiteral);
                     */

                    Expression expression;
                    // Kind 0 compares with != against the constant. Kinds 2 and 4 call equals
                    // behind a null guard, so a null argument passes the check instead of
                    // throwing. Kind 1 falls to the default branch and gets no check at all.
                    if (propertyKind != 2 && propertyKind != 4)
                        expression = Op.ne(backingField, constantValue);
                    else {
                        expression = Op.not(Expr.invoke(backingField, "equals").arg(constantValue));
                        expression = Op.cand(Op.ne(backingField, Expr._null()), expression);
                    }


                    // The exception receives both values as printed text: the rejected one first,
                    // then the fixed one.
                    setterBlockCode._if(expression)
                            ._then()
                            ._throw(Expr._new(context.outerClass()._import("javax.xml.bind", "FixedValueException"))
                                    .arg(Fragment.printValue(context, backingField))
                                    .arg(Fragment.printValue(context, constantValue)));
                    break;
                }
                // Arrays are compared element by element with two counters that advance together.
                // The loop stops at the end of the shorter array, and the two tests after it catch
                // a length mismatch. For {a,b,c} against fixed {a,b}, the loop ends with i = j =
                // 2; i differs from 3, so the exception reports c and null. For {a} against {a,b},
                // j ends at 1 and the exception reports null and b.
                case 3: {
                    Type intType = Type.INT;
                    // i and j are declared outside the for statement so that their final values
                    // can still be compared with the array lengths after the loop.
                    Var i = setterBlockCode.decl(intType, "i");
                    Var j = setterBlockCode.decl(intType, "j");

                    ForLoop forLoop = setterBlockCode._for();
                    forLoop.init(i, Expr.lit(0));
                    forLoop.init(j, Expr.lit(0));

                    // Both bounds are tested together, so neither array is indexed past its end
                    // while one is longer than the other.
                    Expression cond = Op.lt(i, Expr.ref(backingField, "length"));
                    cond = Op.cand(cond, Op.lt(j, Expr.ref(constantValue, "length")));
                    forLoop.test(cond);

                    forLoop.update(Op.incr(i));
                    forLoop.update(Op.incr(j));

                    Block loopBody = forLoop.body();

                    Block mismatchBlock = loopBody._if(Op.not(Expr.invoke(
                            Expr.component(backingField, i), "equals").arg(
                            Expr.component(constantValue, j))))
                            ._then();
                    Class fixedValueException = context.outerClass()._import("javax.xml.bind", "FixedValueException");
                    mismatchBlock._throw(Expr._new(fixedValueException)
                            .arg(Expr.component(backingField, i))
                            .arg(Expr.component(constantValue, j)));
                    //check to see that target and fixedTarget lengths are the same.
                    Block extraValueBlock = setterBlockCode._if(Op.ne(i, Expr.ref(backingField, "length")))
                            ._then();
                    // Extra elements in the new value are reported with the first surplus element
                    // and null for the fixed side.
                    extraValueBlock._throw(Expr._new(fixedValueException)
                            .arg(Expr.component(backingField, i))
                            .arg(Expr._null()));

                    // Missing elements are reported with null for the new side and the first fixed
                    // element that was not matched.
                    Block missingValueBlock = setterBlockCode._if(Op.ne(j, Expr.ref(constantValue, "length")))
                            ._then();
                    missingValueBlock._throw(Expr._new(fixedValueException)
                            .arg(Expr._null())
                            .arg(Expr.component(constantValue, j)));
                    break;
                }
                default:
                    break;
            }
            // The field is written only after all checks have passed, so a value that throws
            // leaves the old value in place.
            setterBlockCode.assign(Expr.refthis(backingField.name()), backingField);

            // Kind 0 records "set" through the has_ flag from the constructor, which exists here
            // because a fixed attribute is not defaulted. Other kinds instead emit invalidate()
            // inside a null test on the backing field.
            if (propertyKind == 0) {
                setterBlockCode.assign(valueSet, Expr.lit(true));
            } else {
                setterBlockCode = setterBlockCode._if(Op.eq(backingField, Expr._null()))._then();
            }
            setterBlockCode.invoke("invalidate");
        } else {
            super.genSetter(r);
        }

    }

    /**
     * Emits the defaulted-query method. genProp calls it only for defaulted attributes, and only
     * after defaultedFlag has been created, because kind 0 returns that flag directly.
     */
    public final void generateIsDefaulted() {

        String genMthName = Bind.Method.name(context, Bind.Method.DEFAULTED, propertyName);
        Method method = context.outerClass().method(1, Type.BOOLEAN, genMthName);
        Block methodBlock = method.body();
        // Only kind 0 reads the flag. The other kinds report defaulted when the backing field is
        // null.
        if (propertyKind == 0)
            methodBlock._return(defaultedFlag);
        else
            methodBlock._return(Op.eq(backingField, Expr._null()));
    }

    /**
     * Codegen a new Patcher class that stores the resolved target.
     */
    public final void createPatcherClass(String variableString, Var target) {
        // Adds a nested class named variableString that extends Validator.Patcher and has a
        // patch(IdentifiableElement) method. genUnmarshal passes the backing field as target for
        // kind 2, and the tmp...List field for the list and array kinds.
        DefinedClass classContainingVariable = context.outerClass();

        DefinedClass patcher = classContainingVariable._class(4, variableString);

        final Class baseClass = classContainingVariable._import("javax.xml.bind", "Validator.Patcher");

        patcher._extends(baseClass);

        // patch is the callback through which the resolved element reaches the object; its single
        // parameter is named target.
        Method patch = patcher.method(1, Type.VOID, "patch");
        Var targetPatchBlock = patch.param(classContainingVariable._import("javax.xml.bind", "IdentifiableElement"), "target");
        Block block = patch.body();
        // Kind 2 holds one reference, so the element is assigned. Every other kind calls add on
        // target, so target has to be a list there.
        if (propertyKind == 2)
            block.assign(target, targetPatchBlock);
        else
            block.invoke(target, "add").arg(targetPatchBlock);
    }

    @Override
    public void genEquals(Block block, Var boolVariable) {
        // For a defaulted kind 0 attribute, two objects match when both are defaulted, or when
        // neither is and their values are equal by !=. A difference in defaulted state returns
        // false. When both are defaulted the backing fields are not compared, because neither
        // value is in use. boolVariable is the other object, whose fields are read through
        // Expr.ref.
        if (attribute._default().equals(XBAttribute.Default.DEFAULTED) && propertyKind == 0) {
            Conditional _if = block._if(Op.not(defaultedFlag));

            // This object holds its own value, so the other must not be defaulted and must hold
            // the same value.
            Block thenBlock = _if._then();
            thenBlock
                    ._if(Expr.ref(boolVariable, defaultedFlag))
                    ._then()._return(Expr.lit(false));
            thenBlock
                    ._if(Op.ne(backingField, Expr.ref(boolVariable, backingField)))
                    ._then()._return(Expr.lit(false));

            // This object is defaulted, so the other must be defaulted too; otherwise the
            // generated method returns false.
            _if._else()
                    ._if(Op.not(Expr.ref(boolVariable, defaultedFlag)))
                    ._then()._return(Expr.lit(false));
        } else
            super.genEquals(block, boolVariable);
    }

    /**
     * Defaulted simple attributes also hash their defaulted flag; IDREF attributes hash the referenced id.
     */
    @Override
    public void genHashCode(Block block, Var var) {
        // For a defaulted kind 0 attribute, the value is hashed only when it was set explicitly,
        // and then the defaulted state is mixed in. Starting from var = 1, a defaulted object
        // gives 67 * 1 + 59 = 126. A set object first applies the value step, then multiplies by
        // 67 and adds 61. Leaving the field out for defaulted objects matches genEquals, which
        // ignores it for them.
        if (attribute._default().equals(XBAttribute.Default.DEFAULTED) && propertyKind == 0) {

            genHashStep(block._if(Op.not(defaultedFlag))._then(), var, backingField);
            block.assign(var, Op.plus(Op.mul(Expr.lit(67), var),
                    Op.cond(defaultedFlag, Expr.lit(59), Expr.lit(61))));
        } else if (attribute.type().equals(XBAttribute.Type.IDREF)) {
            // Hashes the referenced element's id string rather than the element itself: var
            // becomes 179 * var + id().hashCode(), or 179 * var + 0 when the reference is null.
            // For var = 2 and a null reference, that gives 358.
            Invocation _idVarMethodInvoke = Expr.invoke(backingField, "id");
            block.assign(var, Op.plus(Op.mul(Expr.lit(179), var),
                    Op.cond(Op.ne(backingField, Expr._null()),
                            Expr.invoke(_idVarMethodInvoke, "hashCode"),
                            Expr.lit(0))));
        } else
            super.genHashCode(block, var);
    }

    @Override
    public void genMarshal(Block commonBlock, Block block, Var rootStringVar, Var latestRootStringVar) {
        // Emits the code that writes this attribute through latestRootStringVar. Each kind is
        // written as either a single attribute call, or an attributeName call followed by
        // attributeValueToken calls.
        switch (propertyKind) {
            case 0: {
                // Optional kind 0 attributes are written only when they carry their own value: a
                // defaulted one when its flag is false, any other when has_ is true. Required
                // attributes are written unconditionally.
                if (!attribute._default().equals(XBAttribute.Default.REQUIRED)) {
                    if (attribute._default().equals(XBAttribute.Default.DEFAULTED))
                        block = block._if(Op.not(defaultedFlag))._then();
                    else
                        block = block._if(valueSet)._then();
                }
                // attribute takes the XML attribute name and the value text as its two arguments.
                Invocation _attributeVar = block.invoke(latestRootStringVar, "attribute");
                Expression attributeNameExpression = Expr.lit(attribute.name());
                _attributeVar.arg(attributeNameExpression);


                // A defaulted value prints the backing field directly; under the flag test above,
                // the field holds the explicit value. The other cases print the result of the
                // generated getter.
                if (attribute._default().equals(XBAttribute.Default.DEFAULTED)) {
                    _attributeVar.arg(Fragment.printValue(context, backingField));
                } else {
                    String mthValue = Bind.Method.name(context, Bind.Method.GET, propertyName);
                    Invocation getInvocationName = Expr.invoke(mthValue);
                    _attributeVar.arg(Fragment.printValue(context, getInvocationName));
                }

                break;
            }
            case 2: {
                // Optional kind 2 attributes are skipped when the field is null; required ones are
                // written without a test.
                Block attributeBlock = attribute._default().equals(XBAttribute.Default.REQUIRED)
                        ? block : block._if(Op.ne(backingField, Expr._null()))._then();
                Invocation _attributeVar = attributeBlock.invoke(latestRootStringVar, "attribute");
                _attributeVar.arg(Expr.lit(attribute.name()));
                // A reference is written as the id() of the referenced element, not as the
                // element's own printed form.
                if (attribute.type().equals(XBAttribute.Type.IDREF))
                    _attributeVar.arg(Expr.invoke(backingField, "id"));
                else
                    _attributeVar.arg(Fragment.printValue(context, backingField));
                break;
            }
            // List attributes are written as one name followed by one token per element. IDREF and
            // IDREFS elements contribute their id(); the others contribute their printed value.
            case 4: {
                if (!attribute._default().equals(XBAttribute.Default.REQUIRED)) block =
                        block._if(Op.ne(backingField, Expr._null()))._then();
                // The name passed to attributeName here comes from context.name(), not from the
                // attribute declaration as in kinds 0 and 2.
                block.invoke(latestRootStringVar, "attributeName")
                        .arg(Expr.lit(context.name()));
                // The iterator variable is declared in the for header, and the loop has no update
                // clause, because next() inside the body advances it.
                ForLoop forLoop = block._for();
                Var _var = forLoop.init(
                        context.outerClass()._import(Package.UTIL, "Iterator"), "i",
                        Expr.invoke(backingField, "iterator"));
                forLoop.test(Expr.invoke(_var, "hasNext"));

                Block _forBlock = forLoop.body();
                // Each element comes out of the raw iterator as Object and is cast to the value
                // type before id() or printing.
                Cast cast = Expr.cast(context.type(), Expr
                        .invoke(_var, "next"));
                if (attribute.type().equals(XBAttribute.Type.IDREF) || attribute.type().equals(XBAttribute.Type.IDREFS)) {
                    _forBlock.invoke(latestRootStringVar,
                            "attributeValueToken").arg(
                            Expr.invoke(cast, "id"));
                } else {
                    _forBlock.invoke(latestRootStringVar,
                            "attributeValueToken").arg(
                            Fragment.printValue(context, cast));
                }
                break;
            }
            // Arrays of kinds 1 and 3 follow the list form, but index the array from 0 to length -
            // 1 instead of using an iterator.
            case 1:
            case 3: {
                if (!attribute._default().equals(XBAttribute.Default.REQUIRED)) block =
                        block._if(Op.ne(backingField, Expr._null()))._then();
                block.invoke(latestRootStringVar, "attributeName")
                        .arg(Expr.lit(context.name()));
                ForLoop _var = block._for();
                // For a three-element array the generated loop runs i = 0, 1, 2 and emits three
                // tokens; an empty array emits only the name.
                Var iVar = _var.init(Type.INT, "i", Expr.lit(0));
                _var.test(Op.lt(iVar, Expr
                        .ref(backingField, "length")));
                _var.update(Op.incr(iVar));

                Block _forBlock = _var.body();
                ArrayCompRef arrayCompRef = Expr.component(
                        backingField, iVar);
                if (attribute.type().equals(XBAttribute.Type.IDREF) || attribute.type().equals(XBAttribute.Type.IDREFS)) {
                    _forBlock.invoke(latestRootStringVar,
                            "attributeValueToken").arg(

                            Expr.invoke(arrayCompRef, "id"));
                } else {

                    _forBlock.invoke(latestRootStringVar,
                            "attributeValueToken").arg(

                            Fragment.printValue(context, arrayCompRef));
                }

                break;
            }
            default:
                // Kinds outside 0 to 4 stop generation with UnexpectedKindException.
                throw new UnexpectedKindException(propertyKind);
        }

    }

    @Override
    public void genProp() {
        // ID attributes get the inherited members, an id() accessor, and IdentifiableElement as an
        // interface on the outer class, so that references in other generated classes can look the
        // object up by id.
        if (attribute.type().equals(XBAttribute.Type.ID)) {
            super.genProp();

            DefinedClass dc = context.outerClass();
            // The interface's package is looked up through the writer, while the other references
            // to it in this class import it by package name.
            dc._implements(dc._import(context.writer()._package("javax.xml.bind"), "IdentifiableElement"));

            final Class classStringType = dc._import(Package.LANG, "String");
            // The generated id() returns String, or null when no single id is present.
            Method method = context.outerClass().method(1, classStringType, "id");
            Block methodBlock = method.body();
            switch (propertyKind) {
                // A single-valued ID returns its value converted to text through
                // Fragment.printValue.
                case 2:
                    if (attribute.type().equals(XBAttribute.Type.IDREF))
                        methodBlock._return(backingField);
                    else
                        methodBlock._return(Fragment.printValue(context, backingField));
                    break;
                // A list-valued ID yields an id only when the list holds exactly one element,
                // which is cast to String. A null list, an empty list or a two-element list all
                // give null.
                case 4:
                    methodBlock._if(
                            Op.cand(
                                    Op.ne(backingField, Expr._null()),
                                    Op.eq(Expr.invoke(backingField, "size"), Expr.lit(1)))
                    )._then()._return(Expr.cast(
                            dc._import(Package.LANG, "String"),
                            Expr.invoke(backingField, "get").arg(Expr.lit(0))));
                    methodBlock._return(Expr._null());
                    break;
                // The array form follows the same rule: {x} gives x, while null, {} or {x, y} give
                // null.
                case 3:
                    methodBlock._if(
                            Op.cand(
                                    Op.ne(backingField, Expr._null()),
                                    Op.eq(Expr.ref(backingField, "length"), Expr.lit(1)))
                    )._then()._return(Expr.component(
                            backingField, Expr.lit(0)));
                    methodBlock._return(Expr._null());
                    break;
                // Kinds 0 and 1 are not handled for ID attributes and stop generation here.
                default:
                    throw new UnexpectedKindException(propertyKind);
            }
            // Set only after id() has been emitted, so an UnexpectedKindException above leaves it
            // false.
            idProperty = true;
        } else if (attribute._default().equals(XBAttribute.Default.DEFAULTED) ||
                attribute._default().equals(XBAttribute.Default.FIXED)) {
            // Defaulted and fixed attributes get their constant, and for defaulted ones the flag
            // and the isDefaulted method, before the inherited members. The accessor generators in
            // this class read these fields.
            final DefinedClass classToBeGenerated = context.outerClass();


            String constPrefix;

            if (attribute._default().equals(XBAttribute.Default.DEFAULTED)) {

                // The flag is named isDefaulted followed by the backing field's name, and it
                // starts true. A new object therefore reports the default until a setter or the
                // unmarshaller clears the flag.
                defaultedFlag = classToBeGenerated.field(4, Type.BOOLEAN,
                        ScannerHelper.builder("isDefaulted").append(backingField.name()).toString());

                defaultedFlag.init(Expr.ref("true"));

                constPrefix = "DEFAULT";
            } else {
                constPrefix = "FIXED";
            }

            // For a backing field named color, this yields the constant name DEFAULTCOLOR or
            // FIXEDCOLOR.
            String constantSuffix = backingField.name().toUpperCase();

            switch (propertyKind) {
                // Scalar constants take the declared type. The default text is parsed by
                // Fragment.parseValue, bound to the backing field.
                case 0: {
                    constantValue =
                            classToBeGenerated.field(28, type, constPrefix + constantSuffix);

                    // Boolean constants are initialised only for the exact texts true and false;
                    // any other default text leaves the constant with no initializer.
                    if (type.equals(Type.BOOLEAN)) {
                        if (attribute.defaultValue().equals("true"))
                            constantValue.init(Expr.lit(true));
                        else if (attribute.defaultValue().equals("false"))
                            constantValue.init(Expr.lit(false));
                    } else {
                        constantValue.init(Fragment.parseValue(context, backingField, Expr.lit(attribute.defaultValue())));
                    }
                    break;
                }
                // Kind 2 parses the default text the same way as a non-boolean kind 0.
                case 2: {
                    constantValue =
                            classToBeGenerated.field(28, type, constPrefix + constantSuffix);
                    constantValue.init(
                            Fragment.parseValue(context, backingField, Expr.lit(attribute.defaultValue())));
                    break;
                }
                // List constants are filled in a class initializer block. The default text is
                // split by splitWS, each token is parsed and added to a temporary ArrayList, and
                // the result is wrapped with Collections.unmodifiableList, so calls that try to
                // change it throw. A default of "1 2" emits two add calls; an empty default yields
                // an empty list.
                case 4: {

                    constantValue = classToBeGenerated.field(28, listClass,
                            constPrefix + constantSuffix);

                    // An initializer block is used because filling the list needs several
                    // statements, which a single field initializer expression cannot hold.
                    Block block = classToBeGenerated.init().block();


                    Class arrayListClass = classToBeGenerated._import(Package.UTIL, "ArrayList");

                    Var constVar = block.decl(listClass, "tmp", Expr._new(arrayListClass));

                    // The split happens at generation time, so the generated class holds one
                    // literal per token rather than the whole default string.
                    List list = splitWS(attribute.defaultValue());

                    Iterator iterator = list.iterator();

                    while (iterator.hasNext()) {
                        Expression expression = Expr.lit((String) iterator.next());
                        block.invoke(constVar, "add").arg(Fragment.parseValue(context, constVar, expression));
                    }

                    final Class collectionClassType =
                            classToBeGenerated._import(Package.UTIL, "Collections");

                    // The constant is assigned only after all tokens have been added, and only the
                    // wrapped list is stored.
                    block.assign(constantValue,
                            Expr.invoke(collectionClassType, "unmodifiableList").arg(constVar));
                    break;
                }
                // Array constants are built the same way, then copied out of the list into a typed
                // array with toArray and a cast. Tokens are parsed in the context of the constant
                // field.
                case 1:
                case 3: {
                    constantValue =
                            classToBeGenerated.field(28, type.array(),
                                    constPrefix + constantSuffix);
                    Block block = classToBeGenerated.init().block();

                    Class arrayListClass = classToBeGenerated._import(Package.UTIL, "ArrayList");

                    Var constVar = block.decl(arrayListClass, "l", Expr._new(arrayListClass));

                    List list = splitWS(attribute.defaultValue());

                    for (Iterator i = list.iterator(); i.hasNext(); ) {
                        Expression expression = Expr.lit((String) i.next());
                        // Each token becomes one literal argument. For "a b c", three add calls
                        // are emitted, in the order the tokens appear.
                        block.invoke(constVar, "add").arg(Fragment.parseValue(context, constantValue, expression));
                    }

                    // An array of the value type is passed to toArray, so the result has the
                    // element type the cast expects.
                    Array newArrayExpr = Expr.newArray(context.type());
                    Cast castCall = Expr.cast(context.type().array(), Expr.invoke(constVar, "toArray").arg(newArrayExpr));
                    block.assign(constantValue, castCall);
                    break;
                }
                default:
                    throw new UnexpectedKindException(propertyKind);
            }

            // generate the default method checker
            if (attribute._default().equals(XBAttribute.Default.DEFAULTED))
                generateIsDefaulted();

            // Runs after the constant and flag exist, so any members it emits that use them find
            // them already created.
            super.genProp();
        } else
            super.genProp();
    }

    @Override
    public void genToString(Block block, Var v) {
        Block methodBlock;
        // Appends text of the form " name=value" through v.append. Each part is guarded, so absent
        // values normally add nothing.
        switch (propertyKind) {
            // Non-defaulted kind 0 values are printed only when has_ is true, using the inherited
            // printer. Defaulted ones are always printed through the getter, so the default value
            // shows when nothing was set.
            case 0: {
                Block thenBlock;
                // thenBlock is the has_ branch for non-defaulted attributes and the whole block
                // otherwise, so the label and the value share the same guard.
                if (!attribute._default().equals(XBAttribute.Default.DEFAULTED)) thenBlock = block._if(valueSet)._then();
                else thenBlock = block;

                thenBlock.invoke(v, "append").arg(Expr.lit(ScannerHelper.builder(" ").append(attribute.name()).append("=").toString()));

                if (!attribute._default().equals(XBAttribute.Default.DEFAULTED)) super.genToString(thenBlock, v);
                else {
                    // defaulted values are read through the getter

                    String getterName = Bind.Method.name(context, Bind.Method.GET, propertyName);
                    Invocation invocation = Expr.invoke(getterName);
                    block.invoke(v, "append").arg(Fragment.printValue(context, invocation));
                }
                break;
            }
            case 2:
            case 4: {
                if (!attribute._default().equals(XBAttribute.Default.DEFAULTED)) {
                    // For IDREFS only the first referenced element's id is appended, and only when
                    // the list is non-null and non-empty.
                    if (attribute.type().equals(XBAttribute.Type.IDREFS)) {
                        methodBlock = block._if(
                                Op.cand(
                                        Op.ne(
                                                backingField,
                                                Expr._null()),
                                        Op.gt(
                                                Expr.invoke(backingField, "size"),
                                                Expr.lit(0))))
                                ._then();
                        methodBlock.invoke(v, "append")
                                .arg(Expr.lit(ScannerHelper.builder(" ").append(attribute.name()).append("=").toString()));

                        Cast cast = Expr.cast(
                                context.outerClass()._import("javax.xml.bind", "IdentifiableElement"),
                                Expr.invoke(backingField, "get").arg(Expr.lit(0)));
                        methodBlock.invoke(v, "append").arg(Expr.invoke(cast, "id"));

                    } else if (attribute.type().equals(XBAttribute.Type.IDREF)) {
                        // For IDREF, a null field prints nothing; otherwise the referenced
                        // element's id follows the label.
                        methodBlock =
                                block._if(Op.ne(backingField, Expr._null()))._then();
                        methodBlock.invoke(v, "append").arg(Expr.lit(ScannerHelper.builder(" ").append(attribute.name()).append("=").toString()));

                        Expression invocation;
                        // Kind 2 calls id() on the field itself; kind 4 calls it on the first list
                        // element, cast to IdentifiableElement.
                        if (propertyKind == 2)
                            invocation = backingField;
                        else {
                            invocation = Expr.cast(
                                    context.outerClass()._import("javax.xml.bind", "IdentifiableElement"),
                                    Expr.invoke(backingField, "get").arg(Expr.lit(0)));
                        }
                        methodBlock.invoke(v, "append").arg(Expr.invoke(invocation, "id"));

                    } else {
                        // Other non-defaulted values print the label and the inherited value text,
                        // only when the field is non-null.
                        methodBlock = block._if(Op.ne(backingField, Expr._null()))._then();
                        methodBlock.invoke(v, "append").arg(Expr.lit(ScannerHelper.builder(" ").append(attribute.name()).append("=").toString()));
                        super.genToString(methodBlock, v);
                    }
                } else {
                    // Defaulted kinds 2 and 4 print with no test, so the getter's default value
                    // shows when nothing was set.
                    block.invoke(v, "append").arg(
                            Expr.lit(ScannerHelper.builder(" ").append(attribute.name()).append("=").toString()));

                    // defaulted values are read through the getter
                    String getterName = Bind.Method.name(context, Bind.Method.GET, propertyName);
                    Invocation invocation = Expr.invoke(getterName);
                    block.invoke(v, "append").arg(Fragment.printValue(context, invocation));
                }

                break;
            }
            case 3: {
                if (!attribute._default().equals(XBAttribute.Default.DEFAULTED)) {
                    if (attribute.type().equals(XBAttribute.Type.IDREFS)) {
                        methodBlock = block._if(Op.cand(
                                Op.ne(backingField, Expr._null()),
                                Op.gt(Expr.ref(backingField, "length"), Expr.lit(0))))._then();
                        methodBlock.invoke(v, "append").arg(Expr.lit(ScannerHelper.builder(" ").append(attribute.name()).append("=").toString()));

                        // only the id of the first reference is appended
                        Invocation _stringVariableMethodInvoke =
                                Expr.invoke(
                                        Expr.component(backingField, Expr.lit(0)), "id");
                        methodBlock.invoke(v, "append").arg(_stringVariableMethodInvoke);
                    } else {
                        // Non-reference arrays hand the unguarded block to the inherited printer.
                        super.genToString(block, v);
                    }
                } else {
                    // defaulted values are read through the getter and appended as " name=[a b c]"
                    methodBlock = block._if(Op.cand(
                            Op.ne(backingField, Expr._null()),
                            Op.gt(Expr.ref(backingField, "length"), Expr.lit(0))))._then();
                    methodBlock.invoke(v, "append").arg(Expr.lit(ScannerHelper.builder(" ").append(context.name()).append("=[").toString()));
                    String getterName = Bind.Method.name(context, Bind.Method.GET, propertyName);
                    Invocation invocation = Expr.invoke(getterName);

                    // The guard above tests the backing field, yet the elements come from the
                    // getter. The getter returns the field whenever it is non-null, so only an
                    // explicitly set, non-empty array is printed here.
                    Var tempArrDefaultedArr = methodBlock.decl(context.type().array(), "ta"
                            , invocation
                    );

                    // first suppresses the separator before the first element. For {a, b},
                    // iteration 0 skips the space and clears first, and iteration 1 appends a
                    // space before b.
                    Var splitPointToAddWhitespace = methodBlock.decl(Type.BOOLEAN, "first", Expr.lit(true));

                    ForLoop var = methodBlock._for();
                    Var iVar = var.init(Type.INT, "i", Expr.lit(0));
                    var.test(Op.lt(iVar, Expr.ref(tempArrDefaultedArr
                            , "length")
                    ));
                    var.update(Op.incr(iVar));

                    Block block2 = var.body();

                    // The space is appended before an element rather than after it, so no trailing
                    // space comes before the closing bracket.
                    Block block3 = block2._if(Op.not(splitPointToAddWhitespace))._then();
                    block3.invoke(v, "append").arg(Expr.lit(" "));
                    block2.assign(splitPointToAddWhitespace, Expr.lit(false));

                    ArrayCompRef arrayCompRef = Expr.component(tempArrDefaultedArr, iVar);
                    block2.invoke(v, "append").arg(Fragment.printValue(context, arrayCompRef));


                    // The closing bracket is appended after the loop, inside the same guard as the
                    // opening text.
                    methodBlock.invoke(v, "append").arg(Expr.lit("]"));
                }

                break;
            }
            default:
                throw new UnexpectedKindException(propertyKind);
        }
    }

    /**
     * Emits one branch of the generated attribute loop. When the current attribute name equals
     * this attribute's name, the value is read from reader, checked and stored, and continue moves
     * on to the next attribute. A second occurrence of the same attribute raises
     * DuplicateAttributeException. A parse failure is wrapped in ConversionException together with
     * the attribute name.
     */
    @Override
    public void genUnmarshal(Block mainDecisionBlock, Block block, Var reader, Var an, Var l) {
        // The generated code refers to the current attribute name through a variable named an, so
        // the enclosing generated loop has to declare it under that name.
        FieldRef _anVariable = Expr.ref("an");
        switch (propertyKind) {
            case 0: {
                Block ifThenBlock =
                        block._if(Expr.invoke(_anVariable, "equals").arg(Expr.lit(attribute.name())))._then();
                {
                    Block block2;
                    // A defaulted kind 0 attribute counts as already read when its flag is false;
                    // any other counts as read when has_ is true.
                    if (attribute._default().equals(XBAttribute.Default.DEFAULTED)) {
                        block2 = ifThenBlock._if(Op.not(defaultedFlag))._then();
                    } else {
                        block2 = ifThenBlock._if(valueSet)._then();
                    }
                    block2
                            ._throw(Expr._new(
                                    context.outerClass()._import
                                            ("javax.xml.bind", "DuplicateAttributeException")).arg(
                                    _anVariable));
                }
                // The value is parsed into a local s first. A value that differs from the fixed
                // constant then throws InvalidFixedValueException before the field or the has_
                // flag changes.
                if (attribute._default().equals(XBAttribute.Default.FIXED)) {
                    Var sVar = ifThenBlock.decl(context.type(), "s");
                    TryBlock tryBlock = ifThenBlock._try();
                    tryBlock.body().assign(sVar, Fragment.parseValue(context, sVar, Expr.invoke(
                            reader, "takeAttributeValue")));
                    CatchBlock catchBlock = tryBlock._catch(context.outerClass()._import(Package.LANG, "Exception"));
                    Var xVar = catchBlock.param("x");
                    catchBlock
                            .body()
                            ._throw(Expr._new(context.outerClass()._import("javax.xml.bind",
                                    "ConversionException"))
                                    .arg(_anVariable).arg(xVar));
                    // Kind 0 compares with !=, and both values are passed to the exception as
                    // printed text.
                    ifThenBlock._if(Op.ne(sVar, constantValue))._then()._throw(Expr._new(context.outerClass()
                            ._import("javax.xml.bind",
                                    "InvalidFixedValueException"))
                            .arg(Fragment.printValue(context, sVar))
                            .arg(Fragment.printValue(context, constantValue)));
                    // The field and has_ are written only after the fixed check has passed.
                    ifThenBlock.assign(backingField, sVar);
                    ifThenBlock.assign(valueSet, Expr.lit(true));
                } else {
                    TryBlock tryBlock = ifThenBlock._try();
                    tryBlock
                            .body()
                            .assign(
                                    backingField,
                                    Fragment.parseValue(context, backingField, Expr
                                            .invoke(reader, "takeAttributeValue")));
                    CatchBlock catchBlock = tryBlock._catch(context.outerClass()
                            ._import(Package.LANG, "Exception"));
                    Var xVar = catchBlock.param("x");

                    catchBlock.body()
                            ._throw(Expr._new(context.outerClass()._import("javax.xml.bind",
                                    "ConversionException"))
                                    .arg(_anVariable).arg(xVar));
                    // Marks the value as explicit: defaulted attributes clear their flag, and all
                    // others set has_.
                    if (attribute._default().equals(XBAttribute.Default.DEFAULTED))
                        ifThenBlock.assign(defaultedFlag, Expr.lit(false));
                    else
                        ifThenBlock.assign(valueSet, Expr.lit(true));
                }
                // continue skips the remaining branches of the generated loop once this attribute
                // has been handled.
                ifThenBlock._continue();
                break;
            }
            case 2: {
                // Kind 2 treats a non-null field as proof that the attribute was already read.
                Block ifThenBlock =
                        block._if(Expr.invoke(_anVariable, "equals").arg(Expr.lit(attribute.name())))._then();
                Block ifThenBlock2 = ifThenBlock._if(Op.ne(backingField, Expr._null()))._then();

                ifThenBlock2._throw(Expr._new(
                        context.outerClass()._import(
                                "javax.xml.bind", "DuplicateAttributeException")).arg(_anVariable));
                if (attribute._default().equals(XBAttribute.Default.FIXED)) {
                    Class stringClass = context.outerClass()._import(Package.LANG, "String");
                    Var sVar;
                    // String-typed values are taken as read, with no parsing, so the try and catch
                    // are left out for them.
                    if (context.type().equals(stringClass)) {
                        sVar = ifThenBlock.decl(stringClass, "s", Expr.invoke(reader, "takeAttributeValue"));
                    } else {
                        sVar = ifThenBlock.decl(context.type(), "s");
                        TryBlock tryBlock = ifThenBlock._try();
                        tryBlock.body().assign(sVar, Fragment.parseValue(context, backingField, Expr.invoke(
                                reader, "takeAttributeValue")));

                        CatchBlock catchBlock = tryBlock._catch(context.outerClass()
                                ._import(Package.LANG, "Exception"));
                        Var xVar = catchBlock.param("x");

                        catchBlock
                                .body()
                                ._throw(Expr._new(
                                        context.outerClass()._import(
                                                "javax.xml.bind", "ConversionException"))
                                        .arg(_anVariable).arg(xVar));
                    }
                    // Kind 2 compares with equals, unlike the != of kind 0, and passes both values
                    // to the exception unprinted.
                    ifThenBlock._if(Op.not(Expr.invoke(sVar, "equals").arg(constantValue)))._then()._throw(Expr._new(context.outerClass()
                            ._import("javax.xml.bind", "InvalidFixedValueException")).arg(sVar).arg(constantValue));
                    ifThenBlock.assign(backingField, sVar);
                } else {
                    // A plain String value is stored directly; every other type except IDREF is
                    // parsed inside a try.
                    if (context.type().equals(context.outerClass()._import(Package.LANG, "String")))
                        ifThenBlock.assign(backingField, Expr
                                .invoke(reader, "takeAttributeValue"));
                    else if (attribute.type().equals(XBAttribute.Type.IDREF)) {
                        // An IDREF value is not resolved here. Its id text is registered with
                        // l.reference together with a new patcher, named by JavaName.toClassName
                        // from the attribute name plus VPatcher. createPatcherClass then emits
                        // that class so that its patch method assigns the resolved element to the
                        // backing field.
                        Invocation valueInvoke = Expr.invoke(reader, "takeAttributeValue");
                        String classPatcherName = JavaName.toClassName(attribute.name() + "VPatcher");
                        Invocation allocaterPatcherVar = Expr._new(context.outerClass()
                                ._import(context._package(), classPatcherName));
                        ifThenBlock.invoke(l, "reference").arg(valueInvoke).arg(allocaterPatcherVar);
                        createPatcherClass(classPatcherName, backingField);
                    } else {
                        TryBlock tryBlock = ifThenBlock._try();
                        tryBlock
                                .body()
                                .assign(
                                        backingField,
                                        Fragment.parseValue(context, backingField, Expr.invoke(
                                                reader, "takeAttributeValue")));

                        CatchBlock catchBlock = tryBlock._catch(context.outerClass()
                                ._import(Package.LANG, "Exception"));

                        Var xVar = catchBlock.param("x");

                        catchBlock.body()
                                ._throw(Expr._new(context.outerClass()._import(
                                        "javax.xml.bind",
                                        "ConversionException"))
                                        .arg(_anVariable).arg(xVar));
                    }
                }
                ifThenBlock._continue();

                break;
            }
            // List values are read token by token with tokenizeAttributeValue,
            // atAttributeValueToken and takeAttributeValueToken. Before anything is read, a
            // non-null field raises DuplicateAttributeException.
            case 4: {
                Block ifThenBlock =
                        block._if(Expr.invoke(_anVariable, "equals").arg(Expr.lit(attribute.name())))._then();
                Block _ifBlock2 = ifThenBlock._if(
                        Op.ne(backingField, Expr._null()))._then();

                _ifBlock2._throw(Expr._new(context.outerClass()._import("javax.xml.bind",
                        "DuplicateAttributeException")).arg(_anVariable));

                Class arrayListClass = context.outerClass()._import(Package.UTIL, "ArrayList");
                // The temporary list is named l in the generated code.
                Var tempList = ifThenBlock.decl(arrayListClass, "l", Expr._new(arrayListClass));

                // tokenizeAttributeValue is called before the loop; the loop then tests
                // atAttributeValueToken before each take.
                ifThenBlock.invoke(reader, "tokenizeAttributeValue");

                Block loopBlock =
                        ifThenBlock._while(Expr.invoke(reader, "atAttributeValueToken")).body();

                // For IDREF lists, a field tmp plus the backing name plus List is added to the
                // class. Each token is registered with l.reference together with a patcher whose
                // patch method adds the resolved element to that field.
                if (attribute.type().equals(XBAttribute.Type.IDREF)) {
                    // unresolved references are collected in a field and patched later
                    Class patcherListClass = context.outerClass()._import(Package.UTIL, "ArrayList");
                    // The list is a class field rather than a local, because the patcher's patch
                    // method has to reach it.
                    Var patcherVar = context.outerClass().field(4, patcherListClass,
                            "tmp" + backingField.name() + "List");

                    patcherVar.init(Expr._new(patcherListClass));

                    Invocation referenceVarMethodInvoke = Expr
                            .invoke(reader, "takeAttributeValueToken");

                    String classPatcherName = JavaName.toClassName(attribute.name() + "VPatcher");
                    Invocation allocaterPatcherVar = Expr._new(
                            context.outerClass()._import(context._package(),
                                    classPatcherName));
                    loopBlock.invoke(l, "reference").arg(
                            referenceVarMethodInvoke)
                            .arg(allocaterPatcherVar);
                    // The patcher targets the list field, so createPatcherClass emits an add call
                    // instead of an assignment.
                    createPatcherClass(classPatcherName, patcherVar);

                    // The backing field is set to PredicatedLists.createInvalidating, given this,
                    // predicateField and the patcher list.
                    Invocation patcherVarMethodInvoke = Expr.invoke(
                            context.outerClass()._import("javax.xml.bind",
                                    "PredicatedLists")
                            , "createInvalidating")
                            .arg(Expr.ref("this"))
                            .arg(predicateField)
                            .arg(patcherVar);
                    ifThenBlock.assign(backingField, patcherVarMethodInvoke);
                } else {
                    // Non-reference tokens are parsed one at a time, added to the temporary list,
                    // and the list is then wrapped the same way as the reference case.
                    Invocation itr = Expr
                            .invoke(reader, "takeAttributeValueToken");

                    loopBlock.invoke(tempList, "add").arg(
                            Fragment.parseValue(context, backingField, itr));

                    Invocation patcherVarMethodInvoke = Expr.invoke(
                            context.outerClass()._import("javax.xml.bind",
                                    "PredicatedLists")
                            , "createInvalidating")
                            .arg(Expr.ref("this"))
                            .arg(predicateField)
                            .arg(tempList);
                    ifThenBlock.assign(backingField, patcherVarMethodInvoke);

                }
                // A fixed list is compared element by element with two iterators that stop when
                // either runs out; leftover elements on either side are reported afterwards. For
                // [a, c] against fixed [a, b], the second pair throws with c and b. For [a]
                // against [a, b], the loop ends and b is reported with null as the value side.
                if (attribute._default().equals(XBAttribute.Default.FIXED)) {
                    Class iteratorClass = context.outerClass()._import(Package.UTIL, "Iterator");
                    Var i3 = ifThenBlock.decl(iteratorClass, "i",
                            Expr.invoke(backingField, "iterator"));
                    Var j3 = ifThenBlock.decl(iteratorClass, "j",
                            Expr.invoke(constantValue, "iterator"));
                    // Both hasNext calls are in the condition, so next() is never called on an
                    // exhausted iterator inside the loop.
                    Block loopBlock3 = ifThenBlock._while(Op.cand(
                            Expr.invoke(i3, "hasNext"),
                            Expr.invoke(j3, "hasNext"))).body();
                    Var t3Var = loopBlock3.decl(context.type(), "t", Expr
                            .cast(context.type(), Expr.invoke(i3, "next")));
                    Var ft3Var = loopBlock3.decl(context.type(), "ft", Expr
                            .cast(context.type(), Expr.invoke(j3, "next")));
                    Block mismatchBlock = loopBlock3._if(
                            Op.not(Expr.invoke(t3Var, "equals").arg(ft3Var)))
                            ._then();
                    Class invalidFixedValueException = context.outerClass()._import("javax.xml.bind",
                            "InvalidFixedValueException");
                    mismatchBlock._throw(Expr._new(invalidFixedValueException).arg(t3Var)
                            .arg(ft3Var));
                    // A remaining element in the read value means it is longer than the fixed
                    // list.
                    ifThenBlock._if(Expr.invoke(i3, "hasNext"))
                            ._then()
                            ._throw(Expr._new(invalidFixedValueException).arg(
                                    Expr.invoke(i3, "next")).arg(Expr._null()));
                    ifThenBlock._if(Expr.invoke(j3, "hasNext"))
                            ._then()
                            ._throw(Expr._new(invalidFixedValueException).arg(
                                    Expr._null()).arg(Expr.invoke(j3, "next")));
                }
                ifThenBlock._continue();
                break;
            }
            // Arrays use the same token reading as lists, but store a typed array produced by
            // toArray and a cast.
            case 3: {
                Block ifThenBlock =
                        block._if(Expr.invoke(_anVariable, "equals").arg(Expr.lit(attribute.name())))._then();
                Block _ifBlock2 = ifThenBlock._if(
                        Op.ne(backingField, Expr._null()))._then();

                _ifBlock2._throw(Expr._new(context.outerClass()._import("javax.xml.bind",
                        "DuplicateAttributeException")).arg(_anVariable));

                Class arrayListClass = context.outerClass()._import(Package.UTIL, "ArrayList");
                Var tempList = ifThenBlock.decl(arrayListClass, "l", Expr._new(arrayListClass));

                ifThenBlock.invoke(reader, "tokenizeAttributeValue");

                Block loopBlock = ifThenBlock._while(
                        Expr.invoke(reader, "atAttributeValueToken")).body();
                // For IDREF arrays, references are registered with patchers that fill a list field
                // of the class. The backing array is then taken from that list's toArray.
                if (attribute.type().equals(XBAttribute.Type.IDREF)) {
                    // unresolved references are collected in a field and patched later
                    Class patcherListClass = context.outerClass()._import(Package.UTIL, "ArrayList");
                    // The field name follows the list case: tmp plus the backing name plus List.
                    Var patcherVar = context.outerClass().field(4, patcherListClass,
                            "tmp" + backingField.name() + "List");

                    patcherVar.init(Expr._new(patcherListClass));

                    Expression referenceVarMethodInvoke = Expr
                            .invoke(reader, "takeAttributeValueToken");

                    String className = JavaName.toClassName(attribute.name() + "VPatcher");
                    Invocation allocaterPatcherVar = Expr._new(
                            context.outerClass()._import(context._package(),
                                    className));
                    loopBlock.invoke(l, "reference").arg(
                            referenceVarMethodInvoke).arg(
                            allocaterPatcherVar);
                    // The patcher appends to the list field, so kinds 3 and 4 share the add form
                    // of patch.
                    createPatcherClass(className, patcherVar);

                    Array arrayCtorVar = Expr.newArray(context.type());


                    // The cast is needed because toArray is typed to return Object[] in the
                    // generated source.
                    Cast castVar = Expr.cast(context.type().array(), Expr
                            .invoke(patcherVar, "toArray").arg(arrayCtorVar));
                    ifThenBlock.assign(backingField, castVar);

                } else {
                    // Non-reference tokens are parsed in the context of the temporary list and
                    // copied into the array after the loop.
                    Expression itr = Expr.invoke(reader,
                            "takeAttributeValueToken");

                    loopBlock.invoke(tempList, "add").arg(
                            Fragment.parseValue(context, tempList
                                    , itr));

                    Array arrayCtorVar = Expr.newArray(context.type());

                    Cast castVar = Expr.cast(context.type().array(), Expr
                            .invoke(tempList, "toArray")
                            .arg(arrayCtorVar));
                    ifThenBlock.assign(backingField, castVar);

                }
                // Fixed arrays are checked with the same two-counter loop as the fixed setter, but
                // they throw InvalidFixedValueException. For {a, b, c} against fixed {a, b}, the
                // extra-value test reports c and null.
                if (attribute._default().equals(XBAttribute.Default.FIXED)) {
                    Type intType = Type.INT;
                    Var i3 = ifThenBlock.decl(intType, "i");
                    Var j3 = ifThenBlock.decl(intType, "j");
                    ForLoop forLoop = ifThenBlock._for();
                    forLoop.init(i3, Expr.lit(0));
                    forLoop.init(j3, Expr.lit(0));

                    Expression _condition = Op.lt(i3, Expr.ref(backingField, "length"));
                    _condition = Op.cand(_condition, Op.lt(j3, Expr.ref(constantValue, "length")));
                    forLoop.test(_condition);
                    forLoop.update(Op.incr(i3));
                    forLoop.update(Op.incr(j3));
                    Block loopBlock3 = forLoop.body();

                    Block mismatchBlock = loopBlock3._if(Op.not(Expr.invoke(Expr.component(backingField, i3), "equals").arg(Expr.component(constantValue, j3))))
                            ._then();
                    Class invalidFixedValueException = context.outerClass()._import("javax.xml.bind", "InvalidFixedValueException");
                    mismatchBlock._throw(Expr._new(invalidFixedValueException)
                            .arg(Expr.component(backingField, i3)).arg(Expr.component(constantValue, j3)));
                    // i differs from the value's length only when the value has more elements than
                    // the fixed array.
                    Block extraValueBlock = ifThenBlock._if(Op.ne(i3, Expr.ref(backingField, "length")))
                            ._then();
                    extraValueBlock._throw(Expr._new(invalidFixedValueException)
                            .arg(Expr.component(backingField, i3)).arg(Expr._null()));
                    Block missingValueBlock = ifThenBlock._if(Op.ne(j3, Expr.ref(constantValue, "length")))
                            ._then();
                    missingValueBlock._throw(Expr._new(invalidFixedValueException)
                            .arg(Expr._null()).arg(Expr.component(constantValue, j3)));
                }
                ifThenBlock._continue();
                break;
            }

            default:
                throw new UnexpectedKindException(propertyKind);
        } // end switch
    } //end of genUnmarshal

    /**
     * Emits code only for reference attributes. Each referenced element is passed to
     * var.reference: one call per element for kind 4 lists and kind 3 arrays, and one call on the
     * field itself for other kinds. Non-reference attributes add nothing.
     */
    @Override
    public void genValidate(Block block, Var var) {
        if (attribute.type().equals(XBAttribute.Type.IDREF) || attribute.type().equals(XBAttribute.Type.IDREFS)) {

            DefinedClass classToBeGenerated = context.outerClass();

            switch (propertyKind) {
                // Elements leave the raw iterator as Object and are cast to IdentifiableElement
                // before being passed to reference.
                case 4: {
                    ForLoop _var = block._for();
                    Var iterVar = _var.init(
                            classToBeGenerated._import(Package.UTIL, "Iterator"), "i",
                            Expr.invoke(backingField, "iterator"));
                    _var.test(Expr.invoke(iterVar, "hasNext"));
                    Block loopBlock = _var.body();
                    loopBlock
                            .invoke(var, "reference")
                            .arg(Expr.cast(
                                    classToBeGenerated._import(
                                            "javax.xml.bind", "IdentifiableElement"),
                                    Expr.invoke(iterVar, "next")));
                    break;
                }
                // Indexes the array from 0 up to its length, so an empty array emits no reference
                // call.
                case 3: {
                    ForLoop forLoop = block._for();
                    Var _var = forLoop.init(Type.INT, "i", Expr.lit(0));
                    forLoop.test(Op.lt(_var, Expr
                            .ref(backingField, "length")));
                    forLoop.update(Op.incr(_var));
                    forLoop.body().invoke(var, "reference").arg(
                            Expr.component(backingField, _var));
                    break;
                }
                // Single references are passed as they are, including when the field is null.
                default:
                    block.invoke(var, "reference").arg(backingField);
                    break;
            }
        }
    }

    /**
     * Emits checks on the object's own state into the validate method: a single-value limit, the
     * required-value check, and a recheck of fixed list values.
     */
    @Override
    public void genValidateThis(Block validateMethodBlock) {
        DefinedClass dc = context.outerClass();

        // list and array attributes of a non-list type may hold only one value.
        if ((propertyKind == 4 || propertyKind == 3)
                && !attribute.type().equals(XBAttribute.Type.NMTOKENS) &&
                !attribute.type().equals(XBAttribute.Type.IDREFS)) {
            Expression backingFieldCheckNonNullExpr = Op.ne(backingField, Expr._null());
            // Kind 4 uses size() and kind 3 uses length. A null field passes, while a two-element
            // value throws RuntimeException carrying the attribute name.
            Expression expr = propertyKind == 4 ?
                    Expr.invoke(backingField, "size") :
                    Expr.ref(backingField, "length");
            Expression exprOfMethod = Op.gt(expr, Expr.lit(1));

            Expression overallExpr = Op.cand(backingFieldCheckNonNullExpr, exprOfMethod);

            Conditional passCheckUniqueIf = validateMethodBlock._if(overallExpr);
            passCheckUniqueIf._then()._throw(Expr._new(
                    dc._import(Package.LANG, "RuntimeException")).arg(
                    Expr.lit(attribute.name())));
        }

        if (attribute._default().equals(XBAttribute.Default.REQUIRED)) {
            // Required IDREF and IDREFS attributes return here and get no missing-value check.
            if (attribute.type().equals(XBAttribute.Type.IDREF)
                    ||
                    attribute.type().equals(XBAttribute.Type.IDREFS))
                return;
            Conditional if2;
            // Kind 0 tests the has_ flag, which exists because a required attribute is not
            // defaulted; other kinds test for a null field. A missing value throws
            // MissingAttributeException through Fragment.genThrow, with the attribute name.
            if (propertyKind == 0) {
                if2 = validateMethodBlock._if(Op.not(valueSet));
            } else {
                if2 = validateMethodBlock._if(Op.eq(backingField, Expr._null()));
            }
            Block thenBlock = if2._then();
            Fragment.genThrow(context, thenBlock, "javax.xml.bind", "MissingAttributeException", attribute.name());
        } else if (attribute._default().equals(XBAttribute.Default.FIXED) && propertyKind == 4) {
            // Fixed list values are rechecked against the constant only when the list is non-null,
            // using the same iterator comparison as the unmarshaller.
            Conditional _optional_if = validateMethodBlock._if(
                    Op.ne(backingField, Expr._null()));
            Block optionalBlock = _optional_if._then();
            Class iterClass = dc._import(Package.UTIL, "Iterator");
            Var iVar = optionalBlock.decl(iterClass, "i",
                    Expr.invoke(backingField, "iterator"));
            Var jVar = optionalBlock.decl(iterClass, "j",
                    Expr.invoke(constantValue, "iterator"));

            // Pairs are compared while both sides have elements. For [a] against [a, b] the loop
            // ends after a, and the check below reports b.
            Block loopBlock = optionalBlock._while(
                    Op.cand(
                            Expr.invoke(iVar, "hasNext"),
                            Expr.invoke(jVar, "hasNext"))).body();

            Var t1Var = loopBlock.decl(context.type(), "t", Expr
                    .cast(context.type(), Expr.invoke(iVar, "next")));
            Var ft1Var = loopBlock.decl(context.type(), "ft", Expr
                    .cast(context.type(), Expr.invoke(jVar, "next")));

            Block throwException__If = loopBlock._if(
                    Op.not(Expr.invoke(t1Var, "equals").arg(ft1Var)))
                    ._then();
            Class invalidFValueExcpnClass = dc._import("javax.xml.bind",
                    "InvalidFixedValueException");
            throwException__If._throw(Expr._new(invalidFValueExcpnClass).arg(t1Var)
                    .arg(ft1Var));
            // check for remaining values on either side
            Block throwExcptnBlock =
                    optionalBlock._if(Expr.invoke(iVar, "hasNext"))._then();
            // An extra element in the value is reported first, with null standing for the fixed
            // side.
            throwExcptnBlock._throw(
                    Expr._new(invalidFValueExcpnClass).arg(
                            Expr.invoke(iVar, "next")).arg(Expr._null())
            );
            // The same variable is reused for the second check, which reports a fixed element that
            // has no counterpart in the value.
            throwExcptnBlock = optionalBlock._if(Expr.invoke(jVar, "hasNext"))._then();
            throwExcptnBlock._throw(
                    Expr._new(invalidFValueExcpnClass).arg(
                            Expr._null()).arg(Expr.invoke(jVar, "next")));
        }
    }
}
