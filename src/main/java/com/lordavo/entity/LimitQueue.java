package com.lordavo.entity;

import java.util.LinkedList;

/**
 * The latest results of one camera, newest first, at most limit of them. A result of another
 * camera starts the queue again; while adding is off, offers are dropped.
 */
public class LimitQueue<E> {

	private final int limit;
	private final LinkedList<E> queue = new LinkedList<E>();
	private int camHandle = -1;
	private boolean canAdd = true;

	public LimitQueue(int limit) {
		this.limit = limit;
	}

	public synchronized void offer(E e, int camHandle) {
		if (!canAdd) {
			return;
		}
		if (camHandle != this.camHandle) {
			queue.clear();
			this.camHandle = camHandle;
		}
		if (queue.size() >= limit) {
			queue.removeLast();
		}
		queue.addFirst(e);
	}

	public synchronized E get(int position) {
		if (position < 0 || position >= queue.size()) {
			return null;
		}
		return queue.get(position);
	}

	public synchronized int size() {
		return queue.size();
	}

	public synchronized void setCanAdd(boolean canAdd) {
		this.canAdd = canAdd;
	}
}
