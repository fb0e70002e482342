/*
 * Manages a fixed set of nodes as two doubly linked lists through their next and prev fields: a
 * free list from head to tail and a used list from usedHead to usedTail. acquire() moves the free
 * head to the used tail. Once the free list is empty, it hands out used nodes in turn through
 * cursor without moving them. release() unlinks a used node and appends it to the free tail, so
 * freed nodes are reused in the order they were released.
 */
package dragon;

public final class SpriteList {
    private SpriteNode head;
    private SpriteNode tail;
    SpriteNode usedHead;
    private SpriteNode usedTail;
    private SpriteNode cursor;
    private int size;

    /**
     * 初始化
     */
    SpriteList(SpriteNode[] sprites) {
        // Needs at least one node, since an empty array fails at sprites[0]. All nodes start on
        // the free list in array order, and the used list starts empty.
        int count = sprites.length;
        this.size = count;
        this.head = sprites[0];
        this.tail = sprites[count - 1];
        for (int i = count - 1; i >= 0; i--) {
            if (i < count - 1) {
                sprites[i].next = sprites[i + 1];
            } else {
                sprites[i].next = null; // 结尾
            }
            if (i > 0) {
                sprites[i].prev = sprites[i - 1];
            } else {
                sprites[i].prev = null; // 开头
            }
        }
    }

    // 当空闲队列中有可用元素时，将其从空闲队列中移出，并添加到已使用队列的末尾，并返回该可用元素。

    // 当空闲队列中没有可用元素时，按 cursor 轮流返回已使用队列中的元素
    final SpriteNode acquire() {
        SpriteNode result;
        if (this.size > 0) {
            this.size--;
        }
        // When the free list is empty, the node at cursor is returned and cursor advances. A null
        // cursor wraps to usedHead, so used nodes are reused in order.
        if (this.head == null) {
            result = this.cursor;
            if (this.cursor == null) {
                this.cursor = this.usedHead;
                result = this.cursor;
            }
            this.cursor = this.cursor.next;
            return result;
        } else {
            if (this.head.next != null) {
                this.head.next.prev = null;  // 断开下一个元素的前驱
            }
            // 取头head
            SpriteNode freeN = this.head.next;
            this.head.next = null; // 断开head的后继
            if (this.usedTail != null) {
                // usedTail 重新接入 head
                this.head.prev = this.usedTail;
                this.usedTail.next = this.head;
            }
            // 设置usedTail
            this.usedTail = this.head;
            if (this.cursor == null) {
                this.cursor = this.head;
            }
            if (this.usedHead == null) {
                this.usedHead = this.head;
            }
            // Taking the last free node clears tail, so release() then starts a new free list
            // instead of linking onto a node that is now used.
            if (this.tail == this.head) {
                this.tail = null;
            }
            result = this.head;
            this.head = freeN;
            return result;
        }
    }

    /**
     * 1.将释放的元素从Used中移除
     * 2.将该元素重新加入到Free的tail中
     */
    final void release(SpriteNode usedR) {
        this.size++;
        // usedPrev 存在指向 usedR
        if (usedR.prev != null) {
            usedR.prev.next = usedR.next;
        }
        // usedNext 存在指向 usedR
        if (usedR.next != null) {
            usedR.next.prev = usedR.prev;
        }

        //避免cursor，usedHead，usedTail与释放精灵指向同一元素
        if (this.cursor == usedR) {
            // cursor moves to the next used node. If usedR was the last one, cursor becomes null
            // and the next round-robin acquire wraps to usedHead.
            this.cursor = usedR.next;
        }
        if (this.usedHead == usedR) {
            this.usedHead = usedR.next;
        }
        if (this.usedTail == usedR) {
            this.usedTail = usedR.prev;
        }

        usedR.next = null;
        // header为空时接入 remove used Element
        if (this.head == null) {
            this.head = usedR;
            usedR.prev = null;
        }
        // tail不为空接入 remove used Element
        if (this.tail != null) {
            usedR.prev = this.tail;
            this.tail.next = usedR;
            // 否者设置为空
        } else {
            usedR.prev = null;
        }
        this.tail = usedR;
    }
}
