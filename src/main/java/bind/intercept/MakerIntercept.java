/*
 * No-op hooks, one per maker kind (select, update, insert, delete, execute), that a subclass
 * overrides to inspect or change that maker.
 */
package bind.intercept;

import bind.maker.DeleteMaker;
import bind.maker.ExecuteMaker;
import bind.maker.InsertMaker;
import bind.maker.SelectMaker;
import bind.maker.UpdateMaker;

public class MakerIntercept
{

	public void beforeSelect(SelectMaker selectMaker)
	{
	}

	public void beforeUpdate(UpdateMaker updateMaker)
	{
	}

	public void beforeInsert(InsertMaker insertMaker)
	{
	}

	public void beforeDelete(DeleteMaker deleteMaker)
	{
	}

	public void beforeExecute(ExecuteMaker executeMaker)
	{
	}

}
