/*
 * Null-tolerant list, array and string helpers: a null collection counts as empty with size 0, an
 * index out of range gives null or is ignored rather than throwing, and join and split accept null
 * separators. sort hands lists with more than one element to an in-place recursive quickSort that
 * uses the first element of each range as its pivot.
 */
package com.ralsavex.util.device;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class CollectionUtils implements com.ralsavex.util.interf.CollectionUtils {
	@Override
	public boolean isEmptyCollection(Collection collection) {
		return collection == null || collection.size() == 0;
	}

	@Override
	public int getSize(@Nullable Collection collection) {
		return collection == null ? 0 : collection.size();
	}

	@Override
	public <V> int getLength(V[] array) {
		return array == null ? 0 : array.length;
	}

	@Override
	public <V> boolean isEmpty(List<V> list) {
		return list == null || list.size() == 0;
	}

	@Override
	public <V> boolean isEmpty(V[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * 判断两个集合的内容是否相同
	 */
	@Override
	public boolean contentEquals(Collection collection, Collection anothers) {
		// Compares element by element in order. Sizes must match and nulls equal only nulls. [1,2] against [2,1] gives false; two null collections give true.
		if (collection == anothers) {
			return true;
		}

		if (collection == null || anothers == null || collection.size() != anothers.size()) {
			return false;
		}

		Iterator one = collection.iterator();
		Iterator another = anothers.iterator();

		while (one.hasNext() && another.hasNext()) {
			Object oneObj = one.next();
			Object anotherObj = another.next();
			if (oneObj == null ? anotherObj != null : !oneObj.equals(anotherObj)) {
				return false;
			}
		}
		return !one.hasNext() && !another.hasNext();
	}

	@Override
	public <T> void sort(List<T> data, final Comparator<T> comparator) {
		// With no comparator, elements compare by toString, so 10 sorts before 9 because "10" <
		// "9".
		if (data == null || data.size() <= 1) {
			return;
		}
		Comparator<T> finalComparator = comparator;
		if (finalComparator == null) {
			finalComparator = new Comparator<T>() {
				@Override
				public int compare(T lhs, T rhs) {
					return lhs.toString().compareTo(rhs.toString());
				}
			};
		}

		quickSort(data, 0, data.size() - 1, finalComparator);
	}


	private <T> void quickSort(List<T> data, int left, int right, Comparator<T> comparator) {
		// Crossed or out-of-range bounds end the recursion quietly.
		if (data == null || left > right
				|| left < 0 || right < 0
				|| left > data.size() - 1
				|| right > data.size() - 1) {
			return;
		}
		T benchmark = data.get(left);
		int i = left;
		int j = right;
		while (i < j) {
			// i skips elements not above the pivot and j skips elements not below it; a pair found
			// on the wrong sides is swapped.
			while (i < j && comparator.compare(benchmark, data.get(i)) >= 0) {
				i++;
			}
			if (i == j) {
				break;
			}
			while (i < j && comparator.compare(benchmark, data.get(j)) <= 0) {
				j--;
			}
			if (i == j) {
				break;
			}
			T temp = data.get(i);
			data.set(i, data.get(j));
			data.set(j, temp);
		}
		T temp = data.get(i);
		if (i > left) {
			// If the element where i and j met is larger than the pivot, the pivot goes one step
			// left of it. E.g. [3,1,2] meets at index 2, which holds 2; that is not larger, so 3
			// and 2 swap to give [2,1,3].
			i = i - (comparator.compare(temp, benchmark) > 0 ? 1 : 0);
			temp = data.get(i);
			data.set(i, benchmark);
			data.set(left, temp);
		}
		if (i > left) {
			quickSort(data, left, i - 1, comparator);
		}
		// A right part of a single element is already in place and is not recursed into.
		if (i < right - 1) {
			quickSort(data, i + 1, right, comparator);
		}
	}

	/**
	 * 链接元素
	 *
	 * @param collection 元素集合
	 * @param seperator  分隔符
	 * @param <T>        集合元素类型
	 * @return String
	 */
	@Override
	public <T> String join(@Nullable Collection<T> collection, @Nullable String seperator) {
		if (collection == null) {
			return "";
		}
		if (seperator == null) {
			seperator = "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		int index = 0;
		// The separator follows every element except the last, found by comparing the count with
		// size; null elements add nothing, e.g. [a, null, b] with "," gives "a,,b".
		for (T data : collection) {
			index++;
			if (data == null) {
				stringBuilder.append("");
			} else {
				stringBuilder.append(data.toString());
			}
			if (index == collection.size()) {
				continue;
			}
			stringBuilder.append(seperator);
		}
		return stringBuilder.toString();
	}

	@Override
	@Nullable
	public List<String> splitOrNull(String data, String seperator) {
		if (data == null) {
			return null;
		}
		if (seperator == null) {
			List<String> result = new ArrayList<>();
			result.add(data);
			return result;
		}
		// The separator is a regular expression and trailing empty pieces are dropped, e.g. "a,b,"
		// with "," gives [a, b].
		String[] split = data.split(seperator);
		return new ArrayList<>(Arrays.asList(split));
	}

	@Override
	public String toHexString(byte[] bts) {
		StringBuilder ret = new StringBuilder();
		// Null or empty input gives null, not an empty string.
		if (bts == null || bts.length == 0) {
			return null;
		}

		char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
				'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
				'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
		for (byte bt : bts) {
			// Masking after the shift removes sign extension, so byte -1 gives "ff"; the high
			// nibble comes first.
			ret.append(digits[(bt >> 4) & 0x0F]);
			ret.append(digits[bt & 0x0F]);
		}

		return ret.toString();
	}

	@Override
	@Nullable
	public <V> V getItem(List<V> arrayList, int index) {
		// A null result cannot tell a missing index from a stored null.
		if (isEmpty(arrayList)) {
			return null;
		}
		if (index < 0 || index >= arrayList.size()) {
			return null;
		}
		return arrayList.get(index);
	}

	@Override
	public <V> V getItem(V[] array, int index) {
		if (isEmpty(array)) {
			return null;
		}
		if (index < 0 || index >= array.length) {
			return null;
		}
		return array[index];
	}

	@Override
	public void removeItem(List arrayList, int index) {
		if (arrayList == null) {
			return;
		}
		if (index < 0 || index >= arrayList.size()) {
			return;
		}
		arrayList.remove(index);
	}

	@Override
	@Deprecated
	public List<String> splitToList(String data, String seperator) {
		return splitOrNull(data, seperator);
	}
}
