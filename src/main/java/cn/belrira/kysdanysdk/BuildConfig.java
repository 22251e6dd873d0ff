package cn.belrira.kysdanysdk;

public final class BuildConfig 
{
	public final static boolean DEBUG = true;
}
