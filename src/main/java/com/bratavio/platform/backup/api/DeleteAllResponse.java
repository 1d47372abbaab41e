/*
 * Reply to delete-all. The constructor fills the status fields from the nested DeleteAllResult
 * object via DeleteAllParser.
 */
package com.bratavio.platform.backup.api;

public final class DeleteAllResponse extends BaseResponse
{
   public DeleteAllResponse(String response)
   {
      DeleteAllParser deleteAllParser = new DeleteAllParser();
      deleteAllParser.parse(this, response);
   }
}
