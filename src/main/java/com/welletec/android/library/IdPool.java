/*
 * Hands out positive integer handles for objects and takes them back. freeRanges holds the free
 * handles as (first, last) pairs and starts as a single range from 1 to Integer.MAX_VALUE.
 * allocate takes the lowest value of the first range and maps it to the object. release unmaps a
 * handle and returns it to the free list: it extends a neighbouring range, merges two ranges, or
 * inserts a range of one value.
 */
package com.welletec.android.library;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class IdPool
{
	private ArrayList freeRanges = new ArrayList(16);
	private HashMap objects = new HashMap(64);
	
	IdPool() {
		freeRanges.add( new Pair(1, Integer.MAX_VALUE));
	}

	final int allocate(Object o) {
		// Stays 0 when no free range is left; ranges start at 1, so 0 can only mean failure.
		int ret = 0;
		if (freeRanges.size()>0) {
			@SuppressWarnings("unchecked")
			Pair<Integer, Integer> p = (Pair<Integer, Integer>)freeRanges.get(0);
			ret = p.first;
			// Example: a range of (5, 5) yields 5 and is removed, while (5, 9) yields 5 and
			// becomes (6, 9).
			if (p.first.equals(p.second)) {
				freeRanges.remove(0);
			}
			else {
				freeRanges.set(0, new Pair<Integer, Integer>(p.first+1, p.second));
			}
			objects.put(ret,  o);
		}
		return ret;
	}

	public final Collection getValues() {
		return objects.values();
	}
	
	final void release(int handle) {
		// Handles of 0 or below, such as the 0 from a failed allocate, are ignored.
		if (handle>0) {
			objects.remove(handle);
			int n = freeRanges.size();
			int i = 0;
			if (n>0) {
				for (i=0; i< n; ++i) {
					@SuppressWarnings("unchecked")
					Pair<Integer, Integer> p = (Pair<Integer, Integer>)freeRanges.get(i);
					if (i>0) {
						int next = p.first>1 ? p.first-1 : Integer.MAX_VALUE;
						if (handle==next) {
							// move p lower
							freeRanges.set(i, new Pair<Integer, Integer>(handle, p.second));
							break;
						}
						else {
							if (1<next ? (handle>1 || handle<next) : (handle>1 && handle<next)) {
								freeRanges.add(i, new Pair(handle, handle));
								break;
							}
						}
					}
					boolean inRange;
					if (p.second<p.first) {
						inRange = (handle>=p.first || handle<=p.second);
					}
					else {
						inRange = (handle>=p.first && handle <=p.second);
					}
					assert (!inRange);
					// prev is the value just after this range, wrapping from Integer.MAX_VALUE to
					// 1. Example: releasing 3 with the ranges (1,2) and (4,9) extends the first
					// one, and because 4 follows 3 the two merge into (1,9).
					int prev = p.second<Integer.MAX_VALUE ? p.second+1 : 1;
					if (handle==prev) {
						Pair<Integer, Integer> pnext = i+1<n ? (Pair<Integer, Integer>)freeRanges.get(i+1) : null;
						if (pnext!=null) {
							prev = pnext.first>1 ? pnext.first-1 : Integer.MAX_VALUE;
							if (handle==prev) {
								freeRanges.set(i, new Pair<Integer, Integer>(p.first, pnext.second));
								freeRanges.remove(i+1);
								break;
							}
						}
						freeRanges.set(i, new Pair<Integer, Integer>(p.first, handle));
						break;
					}
				}
			}
			// Reached only when no range absorbed the handle, including when the list is empty;
			// the handle is then added at the end as a range of one value.
			if (i==n) {
				freeRanges.add(new Pair(handle, handle));
			}
		}
	}
	
	public final Object get(int handle) {
		return objects.get(handle);
	}
}
