/*
 * Plain holder for one station row: public fields, no logic; callers fill and read the fields
 * directly.
 */
package unnamed;

/**
 * 车站信息：一行 station_list 记录
 */
public class StationInfo {
	public int id;
	/**
	 * 拼音简写，其首字母决定 alpha
	 */
	public String shortName;
	public String fullName;
	/**
	 * 排序号
	 */
	public int num;
	/**
	 * 1 为热门城市，0 为普通车站
	 */
	public int hotCity;
	/**
	 * 站名
	 */
	public String name;
	/**
	 * 电报码
	 */
	public String code;
	/**
	 * 索引字母，热门城市为 "#"
	 */
	public String alpha;
}
