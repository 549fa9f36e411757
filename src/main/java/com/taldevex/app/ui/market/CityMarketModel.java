/*
 * Holds one city's name and its list of markets, the middle level of the province, city and market
 * tree built by XmlMarketHandler.
 */
package com.taldevex.app.ui.market;

import java.util.List;

public class CityMarketModel
{
	/**
	 * 城市名字
	 */
	private String name;
	/**
	 * 市场信息
	 */
	private List<MarketModel> marketModels;

	public CityMarketModel(String name, List<MarketModel> marketModels)
	{
		super();
		this.name = name;
		this.marketModels = marketModels;
	}

	public CityMarketModel()
	{
		super();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<MarketModel> getMarketModels()
	{
		return marketModels;
	}

	/**
	 * The list is stored as given; XmlMarketHandler appends to it in place.
	 */
	public void setMarketModels(List<MarketModel> marketModels)
	{
		this.marketModels = marketModels;
	}

	@Override
	public String toString()
	{
		return "CityModel [name=" + name + ", marketModels=" + marketModels + "]";
	}

}
