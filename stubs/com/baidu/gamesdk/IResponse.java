// Stand-in for the channel's game SDK (no registry serves it): the result callback of its calls.
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraInfo);
}
