/*
 * Builds a province, city and market tree from SAX events for elements named "one", "two" and
 * "three". Each start tag creates a model named by its first attribute. Each end tag attaches the
 * current model to its current parent, so the XML must nest three inside two inside one. Read the
 * result with getpMarketDates after parsing.
 */
package com.taldevex.app.ui.market;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlMarketHandler extends DefaultHandler
{

	/**
	 * 市场集合
	 */
	private List<PmarketModel> pMarketList = new ArrayList<PmarketModel>();
	/**
	 * These hold the element being built at each level; the initial instances are replaced at the
	 * first matching start tag.
	 */
	PmarketModel pmarketModel = new PmarketModel();
	CityMarketModel cityMarketModel = new CityMarketModel();
	MarketModel marketModel = new MarketModel();

	public List<PmarketModel> getpMarketDates()
	{
		return pMarketList;
	}

	@Override
	public void startDocument() throws SAXException
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// 当解析到某个省的开始标签的时候，初始化一个PmarketModel对象
		if (qName.equals("one"))
		{
			pmarketModel = new PmarketModel();
			// 设置名字
			pmarketModel.setName(attributes.getValue(0));
			// 初始化ArrayList对象
			pmarketModel.setCityMarketList(new ArrayList<CityMarketModel>());
		}
		else if (qName.equals("two"))
		{
			cityMarketModel = new CityMarketModel();
		    cityMarketModel.setName(attributes.getValue(0));
		    cityMarketModel.setMarketModels(new ArrayList<MarketModel>());
		}
		else if (qName.equals("three"))
		{
			marketModel = new MarketModel();
			marketModel.setName(attributes.getValue(0));
			// The second attribute of a market is taken as its zipcode.
			marketModel.setZipcode(attributes.getValue(1));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equals("three"))
		{
			// A "three" must sit inside a "two": before any "two", the initial cityMarketModel has
			// a null list.
			cityMarketModel.getMarketModels().add(marketModel);
		}
		else if (qName.equals("two"))
		{
			pmarketModel.getCityMarketList().add(cityMarketModel);
		}
		else if (qName.equals("one"))
		{
			// A province is added only at its closing tag, so the list follows the order of
			// closing tags.
			pMarketList.add(pmarketModel);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
	}
}
