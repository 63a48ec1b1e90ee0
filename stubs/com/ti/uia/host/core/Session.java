// Stand-in for the UIA host's session: a name and its endpoints, in the order they were given.
package com.ti.uia.host.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class Session
{
	private final String name;
	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();

	public Session(String name, Endpoint... endpoints)
	{
		this.name = name;
		for (Endpoint endpoint : endpoints)
		{
			this.endpoints.put(endpoint.getName(), endpoint);
		}
	}

	public String getName()
	{
		return name;
	}

	public Map<String, Endpoint> getEndpoints()
	{
		return endpoints;
	}
}
