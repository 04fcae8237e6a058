/*
 * Base for DTD content model trees: a list of child models plus a Repeat that defaults to ONE.
 * Subclasses convert the tree into DX content expressions. The base supplies ordering, either by
 * children and then repeat or by kind across types. It also supplies structural equality, hashing
 * and flattening. Flattening pulls nested children of the same class with repeat ONE up into the
 * parent, so (a,(b,c)) becomes (a,b,c).
 */
package com.sun.tools.xjc.dtd;

import com.sun.tools.xjc.dtdx.DXContentExpr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class ContentModel implements RepeatableContent {

    public ContentModel() {
        childList   =   new ArrayList();
        repeat  =   Repeat.ONE;
    }

    /**
     * Copies the collection's elements into a new list, so later changes to the collection do not
     * affect this model.
     */
    public ContentModel(Collection collection) {
        childList   =   new ArrayList();
        repeat  =   Repeat.ONE;
        childList.addAll(collection);
    }

    public void addChild(ContentModel contentmodel) {
        childList.add(contentmodel);
    }

    /**
     * No-op by default; ChoiceModel overrides it to sort its children.
     */
    public void canonicalize()
    {
    }

    /**
     * Lexicographic comparison: the first differing child decides. If one list is a prefix of the
     * other, the longer one sorts after, so [a,b] > [a]. Equal children fall back to the repeat
     * rank. Children must be Comparable.
     */
    public int compareChildren(Object obj) {
        if(!(obj instanceof ContentModel))
            throw new ClassCastException(obj.getClass().toString());
        ContentModel contentmodel = (ContentModel)obj;
        Iterator iterator = childList.iterator();
        Iterator iterator1 = contentmodel.children().iterator();
        while(iterator.hasNext())
        {
            if(!iterator1.hasNext())
                return 1;
            int i = ((Comparable)iterator.next()).compareTo(iterator1.next());
            if(i != 0)
                return i;
        }

        if(iterator1.hasNext())
            return -1;
        else
            return repeat.compareTo(contentmodel.repeat());
    }

    // Orders content models by kind: string, element, choice, sequence
    public int compareKind(Object obj) {
        if(!(obj instanceof ContentModel))
            throw new ClassCastException(obj.getClass().toString());
        // Only the four named kinds are handled, and any other subclass that reaches the end
        // raises InternalError.
        if(this instanceof StringModel)
            return -1;
        if(this instanceof ElementModel)
        {
            if(obj instanceof StringModel)
                return 1;
            else
                return -1;
        }
        if(this instanceof ChoiceModel)
        {
            if(obj instanceof SequenceModel)
                return -1;
            else
                return 1;
        }
        if(this instanceof SequenceModel)
            return 1;
        else
            throw new InternalError();
    }

    public abstract DXContentExpr convert(List list);

    public List children() {
        return childList;
    }

    /**
     * Recurses into children of exactly class0 whose repeat is ONE and splices their children into
     * list. Any other child is flattened first if it is not atomic and is then added whole, so a
     * repeated group such as (b,c)* keeps its own level.
     */
    public void flattenInto(List list, Class class0) {
        Iterator iterator = childList.iterator();
        do {
            if(!iterator.hasNext()) 
                break;
            ContentModel contentmodel = (ContentModel)iterator.next();
            if(contentmodel.getClass() == class0 && contentmodel.repeat() == Repeat.ONE)
                contentmodel.flattenInto(list, class0);
            else
            {
                if(!contentmodel.isAtomic())
                    contentmodel.flatten();
                list.add(contentmodel);
            }
        } while(true);
    }

    public boolean equals(Object obj) {
        if(obj instanceof ContentModel) {
            ContentModel contentmodel = (ContentModel)obj;
            if(childList.equals(contentmodel.childList) && repeat == contentmodel.repeat)
                return true;
        }
        return false;
    }

    /**
     * Empty models and models holding a single atomic child are left as they are. Otherwise
     * childList is replaced by a new list flattened against this model's own class.
     */
    public void flatten() {
        if(childList.size() == 0)
            return;
        if(childList.size() == 1 && ((ContentModel)childList.get(0)).isAtomic())
        {
            return;
        } else {
            ArrayList list = new ArrayList();
            flattenInto(list, getClass());
            childList = list;
            return;
        }
    }

    /**
     * Combines the same two fields that equals checks, childList and repeat, so equal models hash
     * equally.
     */
    public int hashCode() {
        int i = repeat.hashCode();
        return childList.hashCode() * 43 + i;
    }

    public boolean isAtomic() {
        return true;
    }

    /**
     * The separator goes only between items: children a, b, c joined with "|" give "a|b|c".
     */
    public String join(String s) {
        StringBuffer stringbuffer = new StringBuffer();
        for(Iterator iterator = children().iterator(); iterator.hasNext();)
        {
            stringbuffer.append(iterator.next().toString());
            if(iterator.hasNext())
                stringbuffer.append(s);
        }

        return stringbuffer.toString();
    }

    public Repeat repeat() {
        return repeat;
    }

    public void setRepeat(Repeat repeat1) {
        repeat  =   repeat1;
    }

    public List childList;
    public Repeat repeat;
}
