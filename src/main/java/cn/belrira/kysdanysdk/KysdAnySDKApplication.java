package cn.belrira.kysdanysdk;

import com.baidu.gamesdk.BDGameApplication;

/**
 * @description 在APPLICATION壳子中集成应用初始化所需的SDK初始化入口
 */
public class KysdAnySDKApplication extends BDGameApplication
{

	
}
