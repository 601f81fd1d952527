/*
 * Public wrapper around a client problem that exposes its error number, id lookups, string form
 * and user-facing message.
 */
package prirono.stream;

import prirono.client.problem.Problems;

public final class Problem
{
	protected final prirono.client.problem.Problem problem;

	public Problem(prirono.client.problem.Problem problem)
	{
		this.problem = problem;
	}

	public int getErrorCode()
	{
		return problem.errno;
	}

	public boolean isNormal()
	{
		// Normal means the problem carries the item id "normal".
		return hasProblemId("normal");
	}

	public boolean hasProblemId(String id)
	{
		return problem.hasItem(id);
	}

	public String toString()
	{
		return problem.toString();
	}

	public String getMessage()
	{
		return Problems.userMessage(problem);
	}
}
