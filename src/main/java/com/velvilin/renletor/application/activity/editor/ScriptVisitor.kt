/*
 * Walks a Rhino JavaScript syntax tree as a NodeVisitor and, depending on the two constructor
 * flags, gathers distinct identifier names and colored text spans as ScriptTokens. Each visit may
 * build one token whose start and end are absolute character offsets into the script. For most
 * statements, the token covers only the keyword's fixed length counted from the node start.
 * Comment, string and regular-expression spans land in both foundTokens and foundNoneCodes. Every
 * list only grows, so a fresh instance is needed for each walk.
 */
package com.velvilin.renletor.application.activity.editor

import org.mozilla.javascript.ast.AstNode
import org.mozilla.javascript.ast.BreakStatement
import org.mozilla.javascript.ast.CatchClause
import org.mozilla.javascript.ast.Comment
import org.mozilla.javascript.ast.ContinueStatement
import org.mozilla.javascript.ast.DoLoop
import org.mozilla.javascript.ast.ForInLoop
import org.mozilla.javascript.ast.ForLoop
import org.mozilla.javascript.ast.FunctionCall
import org.mozilla.javascript.ast.FunctionNode
import org.mozilla.javascript.ast.IfStatement
import org.mozilla.javascript.ast.KeywordLiteral
import org.mozilla.javascript.ast.Name
import org.mozilla.javascript.ast.NewExpression
import org.mozilla.javascript.ast.NodeVisitor
import org.mozilla.javascript.ast.NumberLiteral
import org.mozilla.javascript.ast.RegExpLiteral
import org.mozilla.javascript.ast.ReturnStatement
import org.mozilla.javascript.ast.StringLiteral
import org.mozilla.javascript.ast.SwitchCase
import org.mozilla.javascript.ast.SwitchStatement
import org.mozilla.javascript.ast.ThrowStatement
import org.mozilla.javascript.ast.TryStatement
import org.mozilla.javascript.ast.UnaryExpression
import org.mozilla.javascript.ast.VariableDeclaration
import org.mozilla.javascript.ast.WhileLoop
import org.mozilla.javascript.ast.WithStatement

class ScriptVisitor(private val findIdentifier : Boolean, private val findTokens : Boolean) : NodeVisitor {
    var rootNode : AstNode? = null
    /**
     * Kept duplicate-free by the contains check in visit, in order of first appearance; each
     * addition replaces the array with a one-longer copy.
     */
    var foundIdentifiers = emptyArray<String>()
    var foundTokens:ArrayList<ScriptToken> = arrayListOf()
    /**
     * Spans that are not code; each token here is also appended to foundTokens.
     */
    var foundNoneCodes = mutableListOf<ScriptToken>()
    override fun visit(node: AstNode) : Boolean {
        // Taken from the first node visited and never reset afterwards.
        if (rootNode==null) rootNode=node.astRoot
        if (findIdentifier && node is Name) {
            if (!foundIdentifiers.contains(node.identifier)) {
                foundIdentifiers = foundIdentifiers.plus(node.identifier)
            }
        }
        if (findTokens) {
            // Every token defaults to KEYWORD starting at the node; a branch that returns early
            // discards it.
            val token = ScriptToken()
            token.type = ScriptToken.Type.KEYWORD
            token.start = node.absolutePosition
            when (node) {
                is Comment -> {
                    token.type= when {
                        node.value.contains("TODO", ignoreCase = true) -> {
                            ScriptToken.Type.DOC
                        }
                        node.value.contains("NOTE", ignoreCase = true) -> {
                            ScriptToken.Type.DOC
                        }
                        node.value.startsWith("/**") -> {
                            ScriptToken.Type.DOC
                        }
                        else -> {
                            ScriptToken.Type.COMMENT
                        }
                    }
                    token.start = node.absolutePosition
                    token.end = token.start + node.length
                    foundNoneCodes.add(token)
                }
                is Name -> {
                    // A name counts as an object name only when its first letter is uppercase and
                    // its last is lowercase: "Math" is OBJECT_NAME, while "PI" and "x" are NAME.
                    token.end = node.absolutePosition + node.identifier.length
                    token.type = when {
                        node.identifier.first().isUpperCase() -> when {
                            node.identifier.last().isLowerCase() -> ScriptToken.Type.OBJECT_NAME
                            else -> ScriptToken.Type.NAME
                        }
                        else -> ScriptToken.Type.NAME
                    }
                }
                is UnaryExpression -> when {
                    // Rhino token types 31 and 32: unary operators written as six-letter keywords
                    node.type == 31 || node.type == 32 -> {
                        token.end = token.start + 6
                    }
                    else -> {
                        // Other unary operators give no token, but returning true still lets their
                        // operands be visited.
                        return true
                    }
                }
                is IfStatement -> {
                    if (node.elsePosition!=-1) {
                        // This span runs from the end of the then branch to the start of the else
                        // branch, so it holds the else keyword and any whitespace around it.
                        foundTokens.add(ScriptToken(node.thenPart.absolutePosition + node.thenPart.length, node.elsePart.absolutePosition, ScriptToken.Type.KEYWORD))
                    }
                    token.end = token.start + 2
                }
                is ReturnStatement -> {
                    // When the statement is no longer than its return value, no return keyword
                    // span is recorded.
                    if (node.returnValue!=null && node.length==node.returnValue.length) return true
                    token.end = token.start + 6
                }
                is BreakStatement -> {
                    token.end = token.start + 5
                }
                is ContinueStatement -> {
                    token.end = token.start + 8
                }
                is SwitchStatement -> {
                    for (c in node.cases) {
                        // A case label covers four characters, or seven for default.
                        foundTokens.add(ScriptToken(c.absolutePosition, c.absolutePosition + if (c.isDefault) 7 else 4, ScriptToken.Type.KEYWORD))
                    }
                    token.end = token.start + 6
                }
                is ThrowStatement -> {
                    token.end = token.start + 5
                }
                is WithStatement -> {
                    token.end = token.start + 4
                }
                is RegExpLiteral -> {
                    token.type = ScriptToken.Type.REGEXP
                    token.end = token.start + node.length
                    foundNoneCodes.add(token)
                }
                is TryStatement -> {
                    if (node.finallyPosition!=-1) {
                        // finallyPosition is relative to the try node, so it is added to the node
                        // start and spans seven characters.
                        foundTokens.add(ScriptToken(token.start + node.finallyPosition, token.start + node.finallyPosition+7, ScriptToken.Type.KEYWORD))
                    }
                    token.end = token.start + 3
                }
                is CatchClause -> {
                    token.end = token.start + 5
                }
                is NewExpression -> {
                    token.end = token.start + 3
                }
                is FunctionCall -> {
                    for (a in node.arguments) {
                        foundTokens.add(ScriptToken(a.absolutePosition, a.absolutePosition + a.length, ScriptToken.Type.PARAMETER))
                    }
                    // Each argument becomes a PARAMETER span; only these three callee names set
                    // the token's end, to the callee's full source length.
                    when (node.target.toSource()) {
                        "require","importClass","importPackage" -> {
                            token.end = token.start + node.target.length
                        }
                    }
                }
                is FunctionNode -> {
                    if (node.functionType==4) {
                        return true
                    }
                    token.end = token.start + 8
                    // The name is taken to start one character after the eight-letter keyword: a
                    // function at offset 10 gives a keyword at 10..18 and a name "foo" at 19..22.
                    foundTokens.add(ScriptToken(token.end + 1, token.end + 1 + node.name.length, ScriptToken.Type.FUNCTION_NAME))
                }
                is WhileLoop -> {
                    token.end = token.start + 5
                }
                is DoLoop -> {
                    foundTokens.add(ScriptToken(node.absolutePosition, node.absolutePosition + 2, ScriptToken.Type.KEYWORD))
                    // The main token moves from do (recorded just above) to the trailing while,
                    // whose position is relative to the loop node.
                    token.start = node.absolutePosition + node.whilePosition
                    token.end = token.start + 5
                }
                is ForLoop -> {
                    token.end = token.start + 3
                }
                is ForInLoop -> {
                    foundTokens.add(ScriptToken(node.absolutePosition, node.absolutePosition + 3, ScriptToken.Type.KEYWORD))
                    if (node.eachPosition!=-1) {
                        // eachPosition and inPosition are offsets within the loop node, added to
                        // its start, and -1 means the word is absent.
                        foundTokens.add(ScriptToken(token.start + node.eachPosition, token.start + node.eachPosition+4, ScriptToken.Type.KEYWORD))
                    }
                    if (node.inPosition!=-1) {
                        foundTokens.add(ScriptToken(token.start + node.inPosition, token.start + node.inPosition+2, ScriptToken.Type.KEYWORD))
                    }
                }
                is VariableDeclaration -> {
                    // Rhino token type 168 is declared with a five-letter keyword, others with three letters
                    if (node.type==168) {
                        token.end = token.start + 5
                    } else {
                        token.end = token.start + 3
                    }
                }
                is StringLiteral -> {
                    token.type = ScriptToken.Type.STRING
                    // node.length spans the literal's full source text, quotes included.
                    token.end = token.start + node.length
                    foundNoneCodes.add(token)
                }
                is NumberLiteral -> {
                    token.type = ScriptToken.Type.NUMBER
                    token.end = token.start + node.length
                }
                is KeywordLiteral -> {
                    token.end = token.start + node.length
                }
                else -> {
                    return true
                }
            }
            // Every branch that did not return reaches this point, including the comment, regexp
            // and string branches.
            foundTokens.add(token)
        }
        // Always true, so the walk descends into every node's children.
        return true
    }
}
