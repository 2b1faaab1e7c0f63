package unnamed;

//这个类存储自动买票的配置
public class AutoTrainSettings {
	//这个车票配置在preference中的key
	public static final String[] SETTING_KEYS = new String[]{"auto_train_setting1", "auto_train_setting2",
								"auto_train_setting3", "auto_train_setting4", "auto_train_setting5"};
}
