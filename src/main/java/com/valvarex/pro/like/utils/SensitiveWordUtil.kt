package com.valvarex.pro.like.utils

/**
 * Sensitive-word check over a word tree built from the list SensitiveHelper loads.
 */
object SensitiveWordUtil {

    private class Node {
        val next = HashMap<Char, Node>()
        var end = false
    }

    @Volatile
    private var root = Node()

    /**
     * Replaces the word list; blank entries are skipped and case is ignored.
     */
    fun init(words: Set<String?>) {
        val tree = Node()
        for (word in words) {
            if (word.isNullOrBlank()) continue
            var node = tree
            for (c in word.trim().lowercase()) {
                node = node.next.getOrPut(c) { Node() }
            }
            node.end = true
        }
        root = tree
    }

    /**
     * True when any word of the list occurs anywhere in text.
     */
    fun contains(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        val tree = root
        val lower = text.lowercase()
        for (start in lower.indices) {
            var node = tree
            for (i in start until lower.length) {
                node = node.next[lower[i]] ?: break
                if (node.end) return true
            }
        }
        return false
    }
}
