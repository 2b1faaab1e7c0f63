/*
 * Singleton in-memory index over the station list from StationDao. build takes the ordered list
 * and the non-hot-city count. From them it derives a name table, a name-to-station map, and the
 * list position where each index letter first appears. The getters return null until build runs,
 * and a later build replaces every structure.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class StationIndex {
	private static StationIndex uniinstance = null;

	private HashMap indexByLetter = null;
	private List stations = null;
	private HashMap stationsByName = null;
	private String[][] table = null;
	private int nonHotCityCount = 0;

	private StationIndex() {
		
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized StationIndex getInstance() {
		if (uniinstance == null) {
			uniinstance = new StationIndex();
		}
		return uniinstance;
	}

	public StationInfo getStation(String stationName) {
		StationInfo ret = null;
		if (this.stationsByName != null) {
			ret = (StationInfo) this.stationsByName.get(stationName);
		}

		return ret;
	}

	public void build(List list, int nonHotCityCount) {
		this.nonHotCityCount = nonHotCityCount;
		this.stations = list;
		this.stationsByName = new HashMap();
		// One row per non-hot city holding name, short name and full name; non-hot stations beyond
		// the count are not added, and rows stay null if fewer arrive.
		this.table = new String[this.nonHotCityCount][3];
		this.indexByLetter = new HashMap();

		int rowsFilled = 0;
		for (int i = 0; i < list.size(); i++) {
			StationInfo station = (StationInfo) list.get(i);

			if (station.hotCity == 0) {
				// for non-hot-cities we create instant lookup table.
				if (rowsFilled < this.nonHotCityCount) {
					this.table[rowsFilled][0] = station.name;
					this.table[rowsFilled][1] = station.shortName;
					this.table[rowsFilled][2] = station.fullName;
					rowsFilled++;
				}
				// build lookup HashMap
				if (!this.stationsByName.containsKey(station.name)) {
					// The first station with a given name wins, and only non-hot cities can be
					// looked up by name.
					this.stationsByName.put(station.name, station);
				}
			}

			// build indexByLetter HashMap by first occurrence
			if (!this.indexByLetter.containsKey(station.alpha)) {
				// Stores the list position of the first station for each letter: if hot cities
				// fill positions 0 to 9 under "#" and the first "A" station is at 10, "A" maps to
				// 10.
				this.indexByLetter.put(station.alpha, i);
			}
		}
	}

	
	public List getStations() {
		return this.stations;
	}

	public String[][] getTable() {
		return this.table;
	}

	public HashMap getIndexByLetter() {
		return this.indexByLetter;
	}
}
