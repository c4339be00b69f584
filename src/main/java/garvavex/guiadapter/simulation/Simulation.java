package garvavex.guiadapter.simulation;

import garvavex.domain.DomainObjectOrProtoClass;
import garvavex.util.DomainProperties;

/**
 * Hook for the simulation mode, called before an object or prototype class is registered for
 * synchronization or dropped.
 */
public class Simulation {

	/**
	 * Prints a one-line warning to System.err if the simulation mode is on for the class of the
	 * given object; does nothing otherwise.
	 * @param domainObjectOrProtoClass domain object or prototype class, may be null
	 */
	public static void warn(Object domainObjectOrProtoClass) {
		Class<?> domainClass = DomainObjectOrProtoClass.extractDomainClass(domainObjectOrProtoClass);
		// Without a class, the default properties decide whether the warning is printed.
		DomainProperties props = domainClass != null ? new DomainProperties(domainClass) : new DomainProperties();
		if (props.isSimulationMode()) {
			System.err.println("garvavex simulation mode: methods of "
					+ (domainClass != null ? domainClass.getName() : "null") + " are not invoked");
		}
	}
}
