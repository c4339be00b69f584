/*
 * Sorts reflected methods into named groups by the value of their Group annotation, with a
 * fallback name for unannotated ones, and keeps property and button methods in separate lists.
 * group runs extractGroups for both kinds into a TreeMap, and sort then puts the domain class's
 * group first. When other groups exist, that first group takes the Prompt text or the class name.
 */
package garvavex.guibuilder;

import garvavex.annotations.Group;
import garvavex.annotations.Prompt;
import garvavex.util.AnnotationHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MethodGroup {
	private String name;
	private List<Method> propertyMethods;
	private List<Method> buttonMethods;

	public String getName() {
		return name;
	}

	/**
	 * Each call returns a new array, so changes to it do not reach the group's list.
	 */
	public Method[] getButtonMethods() {
		return buttonMethods.toArray(new Method[0]);
	}

	public Method[] getPropertyMethods() {
		return propertyMethods.toArray(new Method[0]);
	}

	public void addButtonMethod(Method buttonMethod) {
		buttonMethods.add(buttonMethod);
	}

	public void addPropertyMethod(Method propertyMethod) {
		propertyMethods.add(propertyMethod);
	}

	public void setName(String name) {
		this.name = name;
	}

	public MethodGroup(String name) {
		this.name = name;
		this.propertyMethods = new ArrayList<>();
		this.buttonMethods = new ArrayList<>();
	}

	/**
	 * Uses the Prompt value only when it is non-empty; otherwise it uses the class name.
	 */
	public static String defaultGroupName(Class domainClass) {
		garvavex.annotations.Prompt promptSpec = new AnnotationHelper(domainClass).getAnnotation(Prompt.class);
		return (promptSpec == null || promptSpec.value() == null || promptSpec.value().length() <= 0) ? domainClass.getName() : promptSpec.value();
	}

	/**
	 * The group named after the domain class goes first and the rest follow in map iteration
	 * order. If no group has that name, an empty one is added to the map and goes first.
	 */
	public static MethodGroup[] sort(Map<String, MethodGroup> groups, Class domainClass) {
		// An empty map yields a single empty group named after the class, and the map stays
		// untouched.
		if (groups.size() == 0) {
			return new MethodGroup[]{new MethodGroup(domainClass.getName())};
		}
		groups.putIfAbsent(domainClass.getName(), new MethodGroup(domainClass.getName()));
		MethodGroup[] result = new MethodGroup[groups.size()];
		result[0] = groups.get(domainClass.getName());
		int g = 1;
		for (MethodGroup group : groups.values()) {
			if (!group.getName().equals(domainClass.getName())) {
				result[g++] = group;
			}
		}
		return result;
	}

	public static MethodGroup[] group(Method[] propertyMethods, Method[] buttonMethods, Class domainClass) {
		Map<String, MethodGroup> groups = new TreeMap<>();
		extractGroups(propertyMethods, groups, false, domainClass.getName());
		extractGroups(buttonMethods, groups, true, domainClass.getName());

		// With a TreeMap the other groups follow in key order: groups B, A and default x.Car give
		// x.Car, A, B.
		MethodGroup[] result = sort(groups, domainClass);
		if (result.length > 1) {
			result[0].setName(MethodGroup.defaultGroupName(domainClass));
		}

		return result;
	}

	/**
	 * Adds to the given map. A repeated method is appended again, and an annotation value equal to
	 * the default name merges into the default group.
	 */
	public static void extractGroups(Method[] methods, Map<String, MethodGroup> groups, boolean buttons, String defaultGroupName) {
		for (Method m : methods) {
			Group groupSpec = new AnnotationHelper(m).getAnnotation(Group.class);
			String groupName = (groupSpec != null) ? groupSpec.value() : defaultGroupName;
			MethodGroup group = groups.get(groupName);
			if (group == null) {
				group = new MethodGroup(groupName);
				groups.put(groupName, group);
			}
			if (buttons) {
				group.addButtonMethod(m);
			} else {
				group.addPropertyMethod(m);
			}
		}
	}
}
