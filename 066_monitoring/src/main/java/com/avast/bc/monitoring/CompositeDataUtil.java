package com.avast.bc.monitoring;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;

/**
 * Util to construct MBean CompositeData.
 *
 */
public class CompositeDataUtil {

	/**
	 * Throwing here also stops instantiation through reflection, not only through normal calls.
	 */
	private CompositeDataUtil() {
		throw new RuntimeException("Must not be instantiated.");
	}

	/**
	 * @param map to be converted
	 * @param valueType type of all values in the map
	 * @param name name of the {@link CompositeType} used
	 * @param description of the {@link CompositeType} used
	 * @param <V> type of the map value
	 * @return {@link CompositeData} from Map
	 * @throws OpenDataException when the {@link CompositeType} or {@link CompositeDataSupport} cannot be created
	 */
	public static <V> CompositeData compositeDataFromMap(Map<String, V> map, OpenType<?> valueType, String name, String description) throws OpenDataException {
		ArgumentAssertion.mustNotBeNull(map, "map");
		ArgumentAssertion.mustNotBeNull(valueType, "valueType");

		Set<String> keySet = map.keySet();
		int mapSize = keySet.size();
		List<String> itemNames = new ArrayList<>();
		List<OpenType<?>> itemTypes = new ArrayList<>();

		// Every item gets the same valueType, so each map value must be of that type, or
		// CompositeDataSupport throws OpenDataException.
		keySet.forEach(key -> {
			itemNames.add(key);
			itemTypes.add(valueType);
		});

		// as there must be plain Java arrays (instead of Lists/Collections etc.), we use
		// List to Array conversion and the overhead connected with it
		String[] itemNamesArray = itemNames.toArray(new String[mapSize]);
		OpenType<?>[] itemTypesArray = itemTypes.toArray(new OpenType[mapSize]);

		// Item names double as descriptions. CompositeType rejects an empty item list, so an empty
		// map fails here with IllegalArgumentException.
		CompositeType compositeType = new CompositeType(name, description, itemNamesArray, itemNamesArray, itemTypesArray);

		return new CompositeDataSupport(compositeType, map);
	}
}
