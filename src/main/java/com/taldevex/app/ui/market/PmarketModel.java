/*
 * Holds one province's name and its list of cities, the top level of the market tree built by
 * XmlMarketHandler.
 */
package com.taldevex.app.ui.market;

import java.util.List;

public class PmarketModel
{
	/**
	 * Leaves the list null; XmlMarketHandler sets an empty ArrayList right after creating one.
	 */
	public PmarketModel(){}
	public PmarketModel(String name, List<CityMarketModel> cityMarketList)
	{
		super();
		this.name = name;
		this.cityMarketList = cityMarketList;
	}
	/**
	 * 省名字
	 */
	private String name;
	/**
	 * 城市市场列表
	 */
	private List<CityMarketModel> cityMarketList;
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public List<CityMarketModel> getCityMarketList()
	{
		return cityMarketList;
	}
	public void setCityMarketList(List<CityMarketModel> cityMarketList)
	{
		this.cityMarketList = cityMarketList;
	}
	@Override
	public String toString()
	{
		return "PmarketModel [name=" + name + ", cityMarketList=" + cityMarketList + "]";
	}

}
